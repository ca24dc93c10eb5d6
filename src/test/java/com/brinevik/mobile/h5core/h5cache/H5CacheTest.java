package com.brinevik.mobile.h5core.h5cache;

import android.webkit.WebResourceResponse;

import com.brinevik.mobile.h5core.h5cache.utils.H5CacheFileTool;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;
import com.brinevik.mobile.h5core.jsbridge.H5Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The H5 cache checks its versions with the gateway, downloads the listed resources and
 * serves intercepted requests from disk.
 */
@RunWith(RobolectricTestRunner.class)
public class H5CacheTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /** The app's start checked this test's gateway; the cache is switched on as the test settings screen does. */
    private static void appStarted(File... listed) {
        YTWebViewManage.h5CacheSwitch(true);
        GatewayRule.await(() -> Arrays.stream(listed).allMatch(file -> cached(file).isFile()));
    }

    /** Where the cache keeps a file's content. */
    private static File cached(File file) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "pnc_h5cache/res/" + H5CacheFileTool.cacheFileMd5(file));
    }

    private static String text(WebResourceResponse response) throws Exception {
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void listedResourcesAreDownloadedAndServedFromDisk() throws Exception {
        File js = new File(gateway.server.getDataDir(), "files/h5/js/app.js");
        appStarted(js);
        gateway.server.stop(); // from now on only the disk has it

        H5Page page = H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/index.html");
        WebResourceResponse response = page.client.shouldInterceptRequest(page.webView,
                gateway.server.getResourceBaseUrl() + "/h5/js/app.js?v=2");
        assertEquals(new String(Files.readAllBytes(js.toPath()), StandardCharsets.UTF_8), text(response));
        assertEquals("UTF-8", response.getEncoding());
        // not listed: to the network
        assertNull(page.client.shouldInterceptRequest(page.webView, gateway.server.getResourceBaseUrl() + "/h5/index.html"));
        // cache switched off: nothing intercepted
        YTWebViewManage.h5CacheSwitch(false);
        assertNull(page.client.shouldInterceptRequest(page.webView, gateway.server.getResourceBaseUrl() + "/h5/js/app.js"));
    }

    @Test
    public void aResourceNotMatchingItsListedMd5IsNotKept() throws Exception {
        File js = new File(gateway.server.getDataDir(), "files/h5/js/app.js");
        File css = new File(gateway.server.getDataDir(), "files/h5/css/app.css");
        appStarted(js, css);
        // the bank lists a new version of the block, whose css MD5 no longer matches the file
        String bogus = "0123456789abcdef0123456789abcdef";
        edit(new File(gateway.server.getDataDir(), "files/h5cache/R/R.1.conf"), H5CacheFileTool.cacheFileMd5(css), bogus);
        edit(new File(gateway.server.getDataDir(), "files/h5cache/R.version"), "20261201\",", "20261202\",");
        edit(new File(gateway.server.getDataDir(), "files/h5cache/R.version"), "\"VERSION\":\"2\"", "\"VERSION\":\"3\"");
        H5CacheService.getInstance().checkVersion();

        assertNull(H5CacheService.getInstance().loadResource(gateway.server.getResourceBaseUrl() + "/h5/css/app.css"));
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "pnc_h5cache/res/" + bogus).exists());
    }

    private static void edit(File file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }
}
