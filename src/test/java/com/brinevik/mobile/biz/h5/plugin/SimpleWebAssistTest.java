/*
 * Sends simpleWebAssist once for each assistTypeFlag. call builds the bridge message and event
 * builds the plugin results. Each flag is checked by its callback answer, the activity it starts,
 * or the event it posts. Flags whose result comes from another screen are completed by posting a
 * PluginResultEvent on the default EventBus. UserScreen registers on the bus to catch the event
 * the plugin posts itself. An unknown flag answers '2'.
 */
package com.brinevik.mobile.biz.h5.plugin;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brinevik.mobile.biz.h5.container.WebViewActivity;
import com.brinevik.mobile.biz.login.app.pdf.PdfReaderActivity;
import com.brinevik.mobile.biz.login.app.pdf.TwoPdfReaderActivity;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.brinevik.mobile.h5core.jsbridge.H5Page;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * simpleWebAssist: each assistTypeFlag the page sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebAssistTest {

    private static String call(String flag, String params) {
        // params is spliced in as is, so it must already be JSON text. Every message names the
        // same callback, cb.
        return "{\"assistTypeFlag\":\"" + flag + "\",\"callback\":\"cb\",\"params\":" + params + "}";
    }

    /**
     * type may be null, as it is for the event that must not end a scan.
     */
    private static PluginResultEvent event(String type, String data) {
        PluginResultEvent e = new PluginResultEvent();
        e.setType(type);
        e.setData(data);
        return e;
    }

    /** A screen that refreshes the user's data on "Update". */
    public static class UserScreen {
        String data;

        @Subscribe
        public void onEvent(PluginResultEvent e) {
            data = e.getData();
        }
    }

    @Test
    public void copyCacheScanPdfAndUnknown() throws Exception {
        H5Page page = H5Page.open("http://127.0.0.1/h5/acct.html");
        // Copy puts the params' ACCT_NO on the clipboard and answers an empty string.
        page.send("simpleWebAssist", call("Copy", "{\"ACCT_NO\":\"6222020200112233\"}"));
        ClipboardManager cm = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6222020200112233", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("cb('')", page.answer());

        page.send("simpleWebAssist", call("CacheDataByClient", "{\"saveData\":true,\"key\":\"k1\",\"saveValue\":\"v1\"}"));
        // Saving answers with no argument, and reading back with saveData false answers the stored
        // value.
        assertEquals("cb()", page.answer());
        page.send("simpleWebAssist", call("CacheDataByClient", "{\"saveData\":false,\"key\":\"k1\"}"));
        assertEquals("cb('v1')", page.answer());

        // a scan waits for the capture screen's result; other results do not end the wait
        page.send("simpleWebAssist", call("Scan", "{}"));
        // The event with no type is posted first and must not end the wait. Only the Scan event
        // produces the answer.
        EventBus.getDefault().post(event(null, "Update"));
        EventBus.getDefault().post(event("Scan", "QR-123"));
        assertEquals("cb('QR-123')", page.answer());

        page.send("simpleWebAssist", call("PdfDocument", "{\"url\":\"doc/contract.pdf\",\"title\":\"合同\",\"forceReadFlag\":\"1\",\"countTime\":\"5\"}"));
        Intent pdf = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(PdfReaderActivity.class.getName(), pdf.getComponent().getClassName());
        // The relative url reaches the PDF screen with a prefix in front, so only its ending is
        // checked.
        assertTrue(pdf.getStringExtra("url").endsWith("/doc/contract.pdf"));
        // The PDF screen's read result arrives as a PdfDocumentEvent and is answered as
        // readStatus.
        EventBus.getDefault().post(event("PdfDocumentEvent", "1"));
        assertEquals("cb({\"readStatus\":\"1\"})", page.answer());

        page.send("simpleWebAssist", call("MutablePdfDocument", "{\"pdfList\":\"[]\",\"title\":\"材料\"}"));
        // A multi-PDF call starts the second reader screen. No answer is checked here.
        assertEquals(TwoPdfReaderActivity.class.getName(), shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());

        UserScreen screen = new UserScreen();
        EventBus.getDefault().register(screen);
        page.send("simpleWebAssist", call("UpdateUserInfo", "{}"));
        // The screen is unregistered right after the send. The test passes only if the plugin
        // posts its Update event within send itself.
        EventBus.getDefault().unregister(screen);
        assertEquals("Update", screen.data);

        page.send("simpleWebAssist", call("Nonsense", "{}"));
        // An assistTypeFlag the plugin does not handle answers '2'.
        assertEquals("cb('2')", page.answer());
    }

    @Test
    public void pagesPayResultsAndShares() throws Exception {
        H5Page page = H5Page.open("http://127.0.0.1/h5/acct.html");
        page.send("simpleWebAssist", call("Open3thWebPage", "{\"url\":\"https://partner.example/a\"}"));
        // A third-party page opens in a new WebViewActivity, with its URL in the URL extra.
        Intent open = H5Page.started();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://partner.example/a", open.getStringExtra("URL"));

        page.send("simpleWebAssist", call("CloudFlashPayBindCard", "{\"sn\":\"77\"}"));
        // Before any package named com.unionpay is installed, the bind-card page opens as a web
        // page in the container.
        assertEquals("https://open.95516.com/s/open/outApp/react/index.html#/bindCard?sn=77", H5Page.started().getStringExtra("URL"));
        PackageInfo unionPay = new PackageInfo();
        unionPay.packageName = "com.unionpay";
        unionPay.versionCode = 147;
        // Once a package with that name is installed, the same call starts an upwallet link with
        // the same sn instead.
        shadowOf(page.activity.getPackageManager()).installPackage(unionPay);
        page.send("simpleWebAssist", call("CloudFlashPayBindCard", "{\"sn\":\"77\"}"));
        assertEquals("upwallet://quickbindcard?sn=77", shadowOf(page.activity).getNextStartedActivity().getDataString());

        page.send("simpleWebAssist", call("ShareByWeChat", "{\"selectScene\":false}"));
        // With no sharing client installed, the plugin shows this toast.
        assertEquals("分享失败,请安装微信客户端", ShadowToast.getTextOfLatestToast());

        // the pay result's page is loaded by the container, which closes
        page.send("simpleWebAssist", call("RegressTo3thPageAfterPay", "{\"payResult\":true,\"webpageUrl\":\"https://partner.example/paid\"}"));
        // The pay result URL is loaded into this container, and the container then finishes.
        assertEquals("https://partner.example/paid", page.lastJs());
        assertTrue(page.activity.isFinishing());
    }
}
