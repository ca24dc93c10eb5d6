/*
 * Tests the QR scanner screen with native graphics, so Bitmap pixels and PNG encoding are real and
 * the screen decodes true images. Codes are encoded with ZXing into PNG files in a temporary
 * folder; the album path is fed through the chooser's result, and the camera path reads the image
 * path the test sets in the system property camera.frame, cleared afterwards. Results are seen
 * through a PluginResultEvent subscription on the default EventBus, through started intents and
 * through toasts.
 */
package com.brinevik.mobile.biz.barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.brinevik.mobile.biz.login.event.JumpEvent;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code, from the album or from the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {
    /**
     * Every file made here is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by onResult when the scanner posts its result; only the album test registers this
     * object.
     */
    private PluginResultEvent received;

    @Subscribe
    public void onResult(PluginResultEvent event) {
        received = event;
    }

    /**
     * Encodes text as a 240 × 240 bit matrix, copies each module into one pixel and writes the
     * bitmap as a PNG at quality 100 to a new temporary file.
     */
    private File qrImage(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // A set module becomes opaque black, a clear one opaque white.
                bmp.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The top-right button opens a chooser, which the test answers with RESULT_OK and the image's
     * file URI, then idles the looper so the decoding and what follows it run.
     */
    private static void pickFromAlbum(CaptureActivity activity, File image) {
        activity.findViewById(R.id.btnTopRight).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumCodeGoesBackToTheCaller() throws Exception {
        // Registered only for this test and unregistered in finally, since the default bus
        // outlives the test.
        EventBus.getDefault().register(this);
        try {
            CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
            pickFromAlbum(activity, qrImage("https://bank.example/pay?id=42"));
            // The scanned text comes back unchanged with type "Scan", and the scanner finishes.
            assertEquals("Scan", received.getType());
            assertEquals("https://bank.example/pay?id=42", received.getData());
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void cameraLoginCodeAsksForLoginFirstThenOpensTheAuthorisation() throws Exception {
        // Set before the activity is built, and cleared in finally so later tests do not see it.
        System.setProperty("camera.frame", qrImage("QRloginA7:token-1").getPath());
        try {
            ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class,
                    new Intent().putExtra("isShowResultView", true)).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Logged out, the scanner first starts another screen and records "barcode_result"
            // under jumpFlag.
            Intent login = shadowOf(c.get()).getNextStartedActivity();
            assertNotNull(login);
            assertEquals("barcode_result", SharedPreferenceUtil.getInfoFromShared("jumpFlag"));

            // back from login: the kept code opens the login authorisation
            UserManager.getInstance().setLoggedIn(true);
            // The posted JumpEvent carries the same flag the scanner recorded; the kept code then
            // opens the authorisation screen with the whole scanned text as LOGIN_TOKEN.
            EventBus.getDefault().post(new JumpEvent("barcode_result"));
            shadowOf(Looper.getMainLooper()).idle();
            Intent empower = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.brinevik.mobile.biz.launcher.app.LoginEmpowerActivity", empower.getComponent().getClassName());
            assertEquals("QRloginA7:token-1", empower.getStringExtra("LOGIN_TOKEN"));
            assertTrue(c.get().isFinishing());
        } finally {
            // Reset even on failure, since the login state and system properties last beyond this
            // test.
            UserManager.getInstance().setLoggedIn(false);
            System.clearProperty("camera.frame");
        }
    }

    @Test
    public void anImageWithoutACodeIsReported() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A 60 × 60 ARGB_8888 bitmap starts with every pixel zero, so the image holds no code.
        File blank = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(blank)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickFromAlbum(activity, blank);
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
    }
}
