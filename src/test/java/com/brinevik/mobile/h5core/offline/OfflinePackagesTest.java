package com.brinevik.mobile.h5core.offline;

import com.brinevik.mobile.h5core.jsbridge.H5Page;
import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;
import com.brinevik.mobile.security.codec.HexUtil;
import com.brinevik.mobile.network.ServiceUrlManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Offline packages listed by the gateway, downloaded, verified, unzipped, loaded by id and
 * served.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackagesTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    private final Map<String, Integer> results = new HashMap<>();
    private File dir;

    /** The app's start (against this test's gateway) set the offline service up and checked its list. */
    @Before
    public void appStarted() {
        dir = new File(OfflineService.getEngine().getConfig().cacheDir);
        // the list is checked, and the common package downloaded and unzipped (until then loads
        // answer "list updating" or "common packages processing")
        GatewayRule.await(() -> OfflineService.getEngine().loadPackage("P9999") == OfflineResultCode.BIZ_LOAD_ERR_ID_NOT_EXIST);
        assertTrue(new File(dir, "LoadedPackage/common/common/js/fw.js").isFile());
        assertTrue(gateway.server.received.contains("common/getOfflinePackages.do"));
    }

    private int load(String bid) {
        OfflineService.loadUrlAysn(bid, bid, (tag, code) -> results.put(tag, code));
        GatewayRule.await(() -> results.containsKey(bid));
        return results.get(bid);
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aPageLoadsItsModuleFromThePackage() throws Exception {
        H5Page page = H5Page.open(ServiceUrlManager.getResourceAbsUrl("life/index.html"));
        page.send("getModuleContent", "{\"MODULE_ID\":\"P0701\",\"APP_NAME\":\"life\",\"FILE_PATH\":\"index.html\",\"CALLBACK\":\"onModule\"}");
        GatewayRule.await(() -> page.answer().startsWith("onModule("));
        assertEquals("onModule({\"STATUS\":\"1\",\"DATA\":\"&lt;html&gt;&lt;head&gt;&lt;script src=&quot;..\\/common\\/js\\/fw.js&quot;&gt;&lt;\\/script&gt;&lt;\\/head&gt;&lt;body&gt;&lt;h1&gt;生活缴费&lt;\\/h1&gt;&lt;\\/body&gt;&lt;\\/html&gt;\\n\",\"OFF_LINE\":1})", page.answer());

        assertEquals(OfflineResultCode.RESULT_OK, load("P0701"));
        // the packages' resources are served from disk
        assertEquals("var Fw = { stop: function () {} };\n", read(OfflineService.loadResource(ServiceUrlManager.getResourceAbsUrl("common/js/fw.js?t=1"))));
        assertTrue(read(OfflineService.loadResource(ServiceUrlManager.getResourceAbsUrl("life/index.html"))).contains("生活缴费"));
        assertEquals(null, OfflineService.loadResource(ServiceUrlManager.getResourceAbsUrl("../../etc/passwd")));
    }

    @Test
    public void unknownTooNewAndTamperedPackagesAreRefused() throws Exception {
        assertEquals(OfflineResultCode.BIZ_LOAD_ERR_ID_NOT_EXIST, load("P0901")); // needs app 9.0.0
        assertEquals(OfflineResultCode.BIZ_LOAD_ERR_ID_EMPTY, load(""));

        // the zip no longer has the MD5 the list gave: refused, nothing unpacked
        File zip = new File(gateway.server.getDataDir(), "files/offline/P0701_1.0.2.zip");
        Files.write(zip.toPath(), new byte[]{1}, StandardOpenOption.APPEND);
        assertEquals(OfflineResultCode.PACKAGE_DOWNLOAD_ERR_NETWORK, load("P0701"));
        assertFalse(new File(dir, "PackageCache/P0701_1.0.2").exists());
        assertFalse(new File(dir, "LoadedPackage/business/life/index.html").exists());

        // a cut-off zip with the MD5 it was listed with does not unzip, and its download fails
        byte[] cut = java.util.Arrays.copyOf(Files.readAllBytes(zip.toPath()), (int) zip.length() / 2);
        OfflinePackageVo vo = new OfflinePackageVo();
        vo.setPackNo("P0701");
        vo.setPackVersion("1.0.3");
        vo.setResMd5(HexUtil.encode(MessageDigest.getInstance("MD5").digest(cut)));
        assertFalse(new RealPackageDownloadTask(OfflineService.getEngine(), vo).savePackage(new ByteArrayInputStream(cut)));
    }
}
