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
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Job 4: the H5 cache checks its versions with the gateway, downloads the listed resources and
 * serves intercepted requests from disk.
 */
@RunWith(RobolectricTestRunner.class)
public class H5CacheTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /** The app's own set-up, run again now that the addresses point at this test's gateway. */
    private static void appStart() throws Exception {
        Method init = RuntimeEnvironment.getApplication().getClass().getDeclaredMethod("initH5CacheConfig");
        init.setAccessible(true);
        init.invoke(RuntimeEnvironment.getApplication());
        YTWebViewManage.h5CacheSwitch(true); // as the test settings screen does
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
        appStart();
        GatewayRule.await(() -> cached(js).isFile());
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
        File conf = new File(gateway.server.getDataDir(), "files/h5cache/R/R.1.conf");
        String listed = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8);
        File css = new File(gateway.server.getDataDir(), "files/h5/css/app.css");
        String cssMd5 = H5CacheFileTool.cacheFileMd5(css);
        Files.write(conf.toPath(), listed.replace(cssMd5, "0123456789abcdef0123456789abcdef").getBytes(StandardCharsets.UTF_8));

        appStart();
        File js = new File(gateway.server.getDataDir(), "files/h5/js/app.js");
        GatewayRule.await(() -> cached(js).isFile());
        String cssUrl = gateway.server.getResourceBaseUrl() + "/h5/css/app.css";
        assertNull(H5CacheService.getInstance().loadResource(cssUrl));
        assertEquals(1, new File(RuntimeEnvironment.getApplication().getFilesDir(), "pnc_h5cache/res").list().length);
    }
}
