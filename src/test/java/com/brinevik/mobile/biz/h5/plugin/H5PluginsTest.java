/*
 * Exercises the container's bridge plugins one by one through H5Page.send. Each test checks the
 * answer the page receives or the activity the plugin starts. Dialog plugins are answered by
 * clicking a button by id and idling the main looper. Camera and scan plugins are answered by
 * posting on the default EventBus the event their screens would post. The QR plugin is checked by
 * decoding the generated bitmap with ZXing. The proxy and cache plugins reach the local gateway
 * and are awaited. Each assertion reads the latest answer, so the order of sends within a test
 * matters.
 */
package com.brinevik.mobile.biz.h5.plugin;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brinevik.mobile.biz.barcode.ShowBarcodeActivity;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.brinevik.mobile.h5core.jsbridge.H5Page;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.ytui.widget.photo.OpenMobilePhotoActivity;
import com.brinevik.mobile.ytui.widget.photo.event.ImageDataEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web container's plugins, each called by the page through the bridge and answering it.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PluginsTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /**
     * Every test starts from the same index page on the gateway rule's resource server.
     */
    private H5Page open() {
        return H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/index.html");
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs whatever the click posts to the main looper, so the answer is in place
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogsAndPickersAnswerWithThePagesFunctions() throws Exception {
        H5Page page = open();
        page.send("alertinfo", "{\"type\":\"CONFIRM\",\"title\":\"提示\",\"msg\":\"确认转账？\",\"ok_text\":\"确定\",\"ok_func\":\"onOk\",\"cancel_text\":\"取消\",\"cancel_func\":\"onCancel\"}");
        // The dialog's right button answers with ok_func, called with no arguments.
        click(ShadowDialog.getLatestDialog(), torvonor.iosdialog.R.id.dialog_iosokcancle_right);
        assertEquals("onOk()", page.answer());

        page.send("confirm", "{\"msg\":\"退出？\",\"ok_text\":\"是\",\"ok_func\":\"onYes\",\"cancel_text\":\"否\",\"cancel_func\":\"onNo\"}");
        // The cancel button answers with cancel_func.
        click(ShadowDialog.getLatestDialog(), com.brinevik.mobile.framework.R.id.dialog_btn_cancel);
        assertEquals("onNo()", page.answer());

        page.send("showCalendarView", "{\"id\":\"date1\",\"text\":\"2026-12-16\",\"format\":\"yyyy-MM-dd\",\"min\":\"2026-01-01\",\"max\":\"2026-12-31\",\"callback\":\"onDate\"}");
        // Pressing OK without changing anything answers the initial text in the given format. The
        // plugin also loads _hideKeyboard for the field id.
        click(ShadowDialog.getLatestDialog(), com.brinevik.mobile.ui.R.id.btnPickerOK);
        assertEquals("onDate('2026-12-16')", page.answer());
        assertEquals("javascript:_hideKeyboard(\"date1\")", page.lastJs());

        page.send("browserUpdate", "{\"url\":\"https://example.com/app.apk\",\"msg\":\"有新版本\"}");
        // Confirming must open the download URL with ACTION_VIEW and finish the container.
        click(ShadowDialog.getLatestDialog(), com.brinevik.mobile.framework.R.id.dialog_btn_confirm);
        Intent view = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app.apk", view.getDataString());
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void clientInfoSessionsPhoneAndBehaviour() throws Exception {
        H5Page page = open();
        page.send("getClientInfo", "{\"callback\":\"info\"}");
        // The answer is a JSON object passed as the callback's only argument.
        assertEquals("info({\"CLIENT_OS\":\"A\",\"CLIENT_VER_NO\":\"1.0.0\"})", page.answer());
        page.send("getClientUseSkin", "{\"callback\":\"skin\"}");
        assertEquals("skin({\"SKIN_ID\":\"000000\"})", page.answer());

        page.send("setSession", "{\"SESS_KEY\":\"acct\",\"SESS_DATA\":\"6222001\",\"cacheType\":\"1\"}");
        page.send("getSession", "{\"SESS_KEY\":\"acct\",\"cacheType\":\"1\",\"callback\":\"got\"}");
        // Values are kept separately for each cacheType. The key saved under type 1 is not found
        // under type 0, and a missing value answers the text null in quotes, not a JS null.
        assertEquals("got('6222001')", page.answer());
        page.send("getSession", "{\"SESS_KEY\":\"acct\",\"cacheType\":\"0\",\"callback\":\"got\"}");
        assertEquals("got('null')", page.answer());

        // Counting answers, instead of reading the latest one, shows that the call adds exactly
        // one entry.
        int answers = page.answers.size();
        page.send("BehaviorCollection", "{\"event\":\"click\"}");
        assertEquals(answers + 1, page.answers.size()); // only the queue fetch, no answer

        // CALL_PHONE is granted before the send. After the confirm dialog, the plugin must start
        // an ACTION_CALL intent for tel: followed by the number.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.send("callPhone", "{\"phoneNo\":\"95555\"}");
        click(ShadowDialog.getLatestDialog(), com.brinevik.mobile.framework.R.id.dialog_btn_confirm);
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:95555", dial.getDataString());
    }

    @Test
    public void cameraAndScanAnswerWhenTheirScreensReport() throws Exception {
        H5Page page = open();
        page.send("openMobileCamera", "{\"callback\":\"onImg\",\"data\":{\"type\":\"camera\",\"COMP_RATE\":\"80\"}}");
        Intent camera = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(OpenMobilePhotoActivity.class.getName(), camera.getComponent().getClassName());
        // The type "camera" reaches the photo screen as the int extra 2.
        assertEquals(2, camera.getIntExtra("type", 0));
        ImageDataEvent image = new ImageDataEvent();
        image.imageData = "aGVsbG8=";
        // Posting the ImageDataEvent on the default bus completes the call, and its imageData is
        // passed through unchanged as img.
        EventBus.getDefault().post(image);
        assertEquals("onImg({\"img\":\"aGVsbG8=\"})", page.answer());

        page.send("sweepQRC", "{\"callback\":\"onScan\"}");
        PluginResultEvent scan = new PluginResultEvent();
        scan.setType("Scan");
        scan.setData("https://bank.example/pay?id=7");
        EventBus.getDefault().post(scan);
        // The answer is JSON-encoded, so each slash in the scanned text arrives escaped as \/.
        assertEquals("onScan({\"codeInfo\":\"https:\\/\\/bank.example\\/pay?id=7\"})", page.answer());
    }

    @Test
    public void geneQRCShowsThePagesTextAsAQrCode() throws Exception {
        H5Page page = open();
        page.send("geneQRC", "{\"data\":\"https://pay.example/c/123\"}");
        // The barcode screen is built from the intent the plugin started, so the bitmap checked is
        // the one that screen shows.
        Intent intent = H5Page.started();
        assertEquals(ShowBarcodeActivity.class.getName(), intent.getComponent().getClassName());
        ShowBarcodeActivity screen = Robolectric.buildActivity(ShowBarcodeActivity.class, intent).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(com.brinevik.mobile.biz.barcode.R.id.iv_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The bitmap's ARGB pixels are decoded with ZXing's QR reader. decode throws if no code is
        // found, which fails the test.
        Result decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))));
        assertEquals("https://pay.example/c/123", decoded.getText());
    }

    @Test
    public void httpPostProxyAndNativeCacheReachTheGateway() throws Exception {
        H5Page page = open();
        // The URL is built through ServiceUrlManager, so it matches the service path the gateway
        // records.
        String url = ServiceUrlManager.getServiceAbsUrl("common/noticeListQry.do");
        page.send("httpPostProxy", "{\"url\":\"" + url + "\",\"params\":{\"TYPE\":\"1\",\"PAGE_SIZE\":\"2\"},\"success\":\"ok\",\"failure\":\"fail\"}");
        GatewayRule.await(() -> page.answer().startsWith("ok("));
        // For these params the answer must carry a total of 3, include N001 and leave out N004.
        assertTrue(page.answer(), page.answer().contains("\"TOTAL\":3") && page.answer().contains("N001") && !page.answer().contains("N004"));

        String cache = "{\"version\":\"v1\",\"cacheType\":\"0\",\"url\":\"" + url + "\",\"params\":{\"TYPE\":\"2\"},\"success\":\"ok2\",\"failure\":\"fail\"}";
        page.send("getNativeCache", cache);
        GatewayRule.await(() -> page.answer().startsWith("ok2("));
        String first = page.answer();
        // The second identical getNativeCache must give the same answer without adding to the
        // gateway's received requests. The unchanged count is what shows the answer came from the
        // cache.
        int requests = gateway.server.received.size();
        page.send("getNativeCache", cache);
        assertEquals(first, page.answer());
        assertEquals(requests, gateway.server.received.size());
    }
}
