/*
 * Drives the component demo list and the demo screens behind its rows end to end under
 * Robolectric. GatewayRule supplies a server whose base URL the web, download and document screens
 * use. row builds a fresh list screen, clicks one position and returns the activity the
 * application recorded as started, and start checks an intent's target class before building that
 * activity from it. withText finds a TextView by exact text depth-first, and click and text use it
 * or view ids to act and read like a user. Tests that wait on background work poll with
 * GatewayRule.await.
 */
package com.brinevik.mobile.demo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.mobile.component.chart.view.YTPieChart;
import com.brinevik.mobile.demo.chart.ChartDemoActivity;
import com.brinevik.mobile.demo.datapicker.PickerDemoActivity;
import com.brinevik.mobile.demo.download.FileDownloadDemoActivity;
import com.brinevik.mobile.demo.filepreview.ReaderActivity;
import com.brinevik.mobile.demo.filepreview.TBSDemoActivity;
import com.brinevik.mobile.demo.keyboard.KeyboardDemoActivity;
import com.brinevik.mobile.demo.qrcode.CreateBarcodeActivity;
import com.brinevik.mobile.demo.storage.DataSaveDemoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import gateway.GatewayRule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The component demo list and the demo screens its rows open, each doing its row's job.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentDemoActivityTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps a row of the demo list; the screen it starts, or null. */
    private Intent row(int position) {
        // A new list screen per call keeps rows independent. The position doubles as the item id,
        // and no row view is passed.
        ComponentDemoActivity hub = Robolectric.buildActivity(ComponentDemoActivity.class).setup().get();
        ListView list = hub.findViewById(R.id.lvContent);
        list.performItemClick(null, position, position);
        // Runs click handling posted to the main looper before the started activity is read.
        shadowOf(hub.getMainLooper()).idle();
        // getNextStartedActivity consumes the recorded intent, so each call sees only what this
        // click started, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Fails the test if the intent targets another class. setup takes the activity through
        // create, start and resume.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static TextView withText(View view, String text) {
        // contentEquals works on any CharSequence, so spans in the view's text do not matter. The
        // first match in depth-first order wins, and null means no match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Activity activity, String text) {
        // A missing text makes withText return null, so the click throws and fails the test there.
        withText(activity.getWindow().getDecorView(), text).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOpenTheirScreens() {
        // a menu opens the list by its route
        ARouter.getInstance().build("/demo/ComponentDemoActivity").navigation();
        // ARouter starts the screen through the application, so the intent is read from the
        // application's shadow.
        ComponentDemoActivity hub = start(ComponentDemoActivity.class, shadowOf(app).getNextStartedActivity());
        // Sixteen rows, positions 0 to 15.
        assertEquals(16, ((ListView) hub.findViewById(R.id.lvContent)).getCount());
        // The message extra passed here is the same text the QR test later decodes from the
        // barcode screen.
        assertEquals("示例科技", row(1).getStringExtra("message"));
        assertEquals("com.brinevik.mobile.biz.share.android.activity.SharePageActivity", row(2).getComponent().getClassName());
        assertEquals(TBSDemoActivity.class.getName(), row(3).getComponent().getClassName());
        assertEquals(ChartDemoActivity.class.getName(), row(5).getComponent().getClassName());
        assertEquals(PickerDemoActivity.class.getName(), row(7).getComponent().getClassName());
        assertEquals(KeyboardDemoActivity.class.getName(), row(8).getComponent().getClassName());
        assertEquals(DataSaveDemoActivity.class.getName(), row(9).getComponent().getClassName());
        Intent web = row(10);
        assertEquals("com.brinevik.mobile.biz.h5.container.WebViewActivity", web.getComponent().getClassName());
        // The expected URL is built from the rule's server address plus a fixed page path.
        assertEquals(gateway.server.getServiceBaseUrl() + "/page/client.html#page/sample/client/main.html", web.getStringExtra("URL"));
        assertEquals("com.brinevik.mobile.biz.contacts.ContactsActivity", row(15).getComponent().getClassName());
        // Rows 6, 12, 13 and 14 start nothing. Rows 0, 4 and 11 are not checked.
        for (int blank : new int[] {6, 12, 13, 14}) {
            assertNull(row(blank));
        }
    }

    @Test
    public void chartsShowEachSliceWithItsOwnLabel() {
        ChartDemoActivity charts = start(ChartDemoActivity.class, row(5));
        YTPieChart pie = charts.findViewById(R.id.piechart1);
        pie.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        pie.layout(0, 0, 480, 480);
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
        pie.draw(canvas);
        // The '|' after each text makes the contains checks match a drawn text that ends exactly
        // with the label.
        StringBuilder drawn = new StringBuilder();
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            drawn.append(shadow.getDrawnTextEvent(i).text).append('|');
        }
        assertTrue(drawn.toString(), drawn.toString().contains("91.1% Normal|"));
        assertTrue(drawn.toString(), drawn.toString().contains("2.9% Xlarge|"));
    }

    @Test
    public void pickedDateComesBackToTheField() {
        PickerDemoActivity pickers = start(PickerDemoActivity.class, row(7));
        // The dialog is confirmed without moving the wheels, so the expected date is the one the
        // picker starts at. It should show both in the field and in a toast.
        click(pickers, "日期选择");
        ShadowDialog.getLatestDialog().findViewById(com.brinevik.mobile.ui.R.id.btnPickerOK).performClick();
        assertEquals("2018-08-31", text(pickers, R.id.et_picker_day));
        assertEquals("2018-08-31", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodesCarryTheMessage() throws Exception {
        // Row 1 opens the barcode screen with the message that all three QR images should encode.
        CreateBarcodeActivity codes = start(CreateBarcodeActivity.class, row(1));
        assertEquals("6953238321598", text(codes, R.id.show_barcode_13_txt));
        for (int id : new int[] {R.id.show_barcode_image, R.id.show_barcode_logo, R.id.show_barcode_txt}) {
            // Each image must hold a BitmapDrawable, otherwise the cast throws.
            Bitmap qr = ((BitmapDrawable) ((ImageView) codes.findViewById(id)).getDrawable()).getBitmap();
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            // RGBLuminanceSource takes the ARGB ints read row by row with stride equal to the
            // width; HybridBinarizer turns them into the bit matrix the QR reader decodes.
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
            assertEquals("示例科技", new QRCodeReader().decode(image).getText());
        }
    }

    @Test
    public void dataIsEncryptedDecryptedAndKept() throws Exception {
        DataSaveDemoActivity demo = start(DataSaveDemoActivity.class, row(9));
        ((EditText) demo.findViewById(R.id.et_datademo_encode)).setText("转账100元");
        // Encrypt then decrypt must give back the original input.
        click(demo, "3DES加密");
        click(demo, "3DES解密");
        assertEquals("转账100元", text(demo, R.id.tv_datademo_3des_de));
        click(demo, "AES加密");
        String once = text(demo, R.id.tv_datademo_aes_en);
        click(demo, "AES加密");
        assertNotEquals(once, text(demo, R.id.tv_datademo_aes_en)); // equal texts give unequal ciphertexts
        click(demo, "AES解密");
        assertEquals("转账100元", text(demo, R.id.tv_datademo_aes_de));
        click(demo, "RSA加密");
        // 344 characters is what Base64 gives for 256 bytes: 256 / 3 rounds up to 86 groups of
        // four.
        assertEquals(344, text(demo, R.id.tv_datademo_rsa_en).length());
        click(demo, "SM2加密");
        // Lowercase hex starting with 04, the uncompressed-point prefix used in SM2 ciphertext,
        // and at least 202 characters in all.
        assertTrue(text(demo, R.id.tv_datademo_sm2_en).matches("04[0-9a-f]{200,}"));

        ((EditText) demo.findViewById(R.id.et_datademo_save)).setText("保存的数据");
        // Save then read; the value read back is shown in a toast.
        click(demo, "保存");
        click(demo, "读取");
        assertEquals("保存的数据", ShadowToast.getTextOfLatestToast());

        File plain = new File(app.getFilesDir(), "note.txt");
        Files.write(plain.toPath(), "账户资料".getBytes("UTF-8"));
        click(demo, "选择文件");
        // The file chooser is started for a result, and receiveResult returns the file's URI as if
        // the user had picked it.
        Intent pick = shadowOf(demo).getNextStartedActivityForResult().intent;
        shadowOf(demo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plain)));
        assertEquals("note.txt", text(demo, R.id.tv_datademo_path));
        click(demo, "加密文件");
        File encrypted = new File(text(demo, R.id.tv_datademo_enpath));
        // The encrypted copy keeps the name with "-en" inserted before the extension.
        assertEquals("note-en.txt", encrypted.getName());
        click(demo, "解密文件");
        // The decrypted file must match the original byte for byte.
        assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(new File(text(demo, R.id.tv_datademo_depath)).toPath()));
    }

    @Test
    public void downloadedFileIsCheckedAndOpened() {
        // no row opens this screen; it is started directly
        FileDownloadDemoActivity demo = Robolectric.buildActivity(FileDownloadDemoActivity.class).setup().get();
        ((EditText) demo.findViewById(R.id.et_download_file_name)).setText("demo/readme.txt");
        // Selecting this option fills the URL field, which should end with the checked download
        // endpoint and file name.
        demo.findViewById(R.id.rb_download_check).performClick();
        assertTrue(text(demo, R.id.tv_download_url).endsWith("/common/file/sdownload.do?fileName=demo/readme.txt"));
        demo.findViewById(R.id.btn_download_file).performClick();
        // The download runs off the test thread, so this polls until some activity has been
        // started.
        GatewayRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The viewing intent travels inside the started intent's EXTRA_INTENT extra.
        Intent view = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(view.getData().getPath().endsWith("/test/demo/readme.txt"));

        ((EditText) demo.findViewById(R.id.et_download_file_name)).setText("demo/none.txt");
        demo.findViewById(R.id.btn_download_file).performClick();
        // A file the server does not have should end in the failure toast.
        GatewayRule.await(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void documentIsFetchedAndTheMissingReaderCoreReported() {
        TBSDemoActivity demo = start(TBSDemoActivity.class, row(3));
        ((EditText) demo.findViewById(R.id.et_tbs_url)).setText(gateway.server.getServiceBaseUrl() + "/common/file/download.do?fileName=demo/readme.txt");
        ((EditText) demo.findViewById(R.id.et_tbs_type)).setText("txt");
        demo.findViewById(R.id.rb_tbs_txt).performClick();
        demo.findViewById(R.id.btn_tbs_open_file).performClick();
        // The reader intent carries the watermark text as an extra.
        Intent open = shadowOf(demo).getNextStartedActivity();
        assertEquals("手机银行", open.getStringExtra("water_txt1"));
        ReaderActivity reader = start(ReaderActivity.class, open);
        // the document is fetched for the reader; the X5 core it needs can't start here, which it says
        File docs = new File(reader.getCacheDir(), "readdoc");
        // Waits until the reader's cache folder holds exactly one non-empty file, meaning the
        // download has finished writing.
        GatewayRule.await(() -> docs.list() != null && docs.list().length == 1 && docs.listFiles()[0].length() > 0);
        assertTrue(docs.list()[0].endsWith(".txt"));
        GatewayRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "插件初始化失败，请稍后再试") != null);
        // Confirming the failure dialog should close the reader.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void eachFieldShowsItsKeyboard() {
        KeyboardDemoActivity demo = start(KeyboardDemoActivity.class, row(8));
        // fields[i] pairs with keys[i]: each field's keyboard must show the key text at the same
        // index.
        int[] fields = {R.id.ets_money, R.id.ets_tp, R.id.ets_lp, R.id.ets_idc, R.id.ets_num, R.id.ets_tel};
        String[] keys = {".", "9", "q", "X", "0", "*"};
        for (int i = 0; i < fields.length; i++) {
            YTSafeEditText field = demo.findViewById(fields[i]);
            long t = SystemClock.uptimeMillis();
            // Only an ACTION_DOWN at (5, 5) inside the field is sent; the keyboard is expected to
            // appear without an ACTION_UP.
            field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // The keyboard may show asynchronously, so this waits for it rather than reading the
            // latest dialog at once.
            GatewayRule.await(() -> ShadowDialog.getLatestDialog() instanceof YTSafeKeyboard && ShadowDialog.getLatestDialog().isShowing());
            YTSafeKeyboard keyboard = (YTSafeKeyboard) ShadowDialog.getLatestDialog();
            assertTrue(keys[i], withText(keyboard.getWindow().getDecorView(), keys[i]) != null);
            if (fields[i] == R.id.ets_tp) {
                // the trade password's input is mirrored below it
                withText(keyboard.getWindow().getDecorView(), "1").performClick();
                withText(keyboard.getWindow().getDecorView(), "2").performClick();
                // Two key taps give "12" in the mirror view and one mask character per key in the
                // field.
                assertEquals("12", text(demo, R.id.tvYTInfo));
                assertEquals("**", field.getText().toString());
            }
            // Hides each keyboard before the next field, so the next wait needs a fresh showing
            // and cannot pass on this one.
            keyboard.hideKeyboard();
            assertFalse(keyboard.isShowing());
        }
    }
}
