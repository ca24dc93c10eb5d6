/*
 * Tests the SIP keyboard fields the way a user drives them in Robolectric: tapping a field opens
 * the keyboard in a window of its own, keys are found by scanning the current layout, and each key
 * is pressed with DOWN and UP touch events. Between events the main looper is idled, so delayed
 * work such as key repeat and masking of the last character runs on test time. Each test builds
 * one field in a fresh activity and then checks its text, input length, digest or encrypted
 * result. The grid test also rebuilds the AES key from the result and decrypts the password, which
 * fixes the encryption format the field must keep.
 */
package com.lorvatix.mobile.sipedit;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.sipkeyboard.SipResult;
import com.lorvatix.mobile.sipkeyboard.model.CharKey2;
import com.lorvatix.mobile.sipkeyboard.model.ControlKey;
import com.lorvatix.mobile.sipkeyboard.model.Key2;
import com.lorvatix.mobile.sipkeyboard.model.KeyActionType;
import com.lorvatix.mobile.sipkeyboard.model.KeyView;
import com.lorvatix.mobile.sipkeyboard.view.KeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SIP keyboard and its fields as a user taps the field and the keys.
 */
@RunWith(RobolectricTestRunner.class)
public class SipEditTextTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Down time equals event time. A DOWN and UP pair built here therefore reads as a hold only if
     * the looper is idled between them.
     */
    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    private void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every message posted with a delay
        // that falls due by then.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void tapField(View field) {
        field.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        field.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        // Runs any work the tap posted with a delay of up to 600 ms before a test looks for the
        // keyboard window.
        idle(600);
    }

    /** The keyboard view in the windows the keyboard added. */
    private KeyboardView keyboard() {
        // Scans every view that the shadow window manager recorded as added. A root whose
        // getParent() is null is skipped. If several roots hold a KeyboardView, the last one found
        // wins; with none, null is returned and press stops at kv.getCurrentLayout().
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        KeyboardView found = null;
        for (View root : wm.getViews()) {
            if (root instanceof ViewGroup && root.getParent() != null) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    if (((ViewGroup) root).getChildAt(i) instanceof KeyboardView) {
                        found = (KeyboardView) ((ViewGroup) root).getChildAt(i);
                    }
                }
            }
        }
        return found;
    }

    /** Presses the key labelled text ("DEL" for delete) for holdMs, then lets go. */
    private void press(String text, long holdMs) {
        KeyboardView kv = keyboard();
        KeyView layout = kv.getCurrentLayout();
        // Walks the layout on a 3-pixel grid from (1, 1) and presses at the first point whose key
        // matches. A character key matches by its current text, which changes with caps and the
        // symbol page. A control key matches by its label, or by its DELETE or CAPS_LOCK action
        // type when text is "DEL" or "CAPS".
        for (int y = 1; y < layout.getViewHeight(); y += 3) {
            for (int x = 1; x < layout.getViewWidth(); x += 3) {
                Key2 key = layout.findKey(x, y);
                // A non-null key that is not a CharKey2 is cast to ControlKey here.
                boolean hit = key instanceof CharKey2 ? text.equals(layout.getText((CharKey2) key))
                        : key != null && (text.equals(((ControlKey) key).getLabel())
                        || "DEL".equals(text) && key.getType() == KeyActionType.DELETE
                        || "CAPS".equals(text) && key.getType() == KeyActionType.CAPS_LOCK);
                if (hit) {
                    kv.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
                    // Idling between DOWN and UP is what makes a hold. With holdMs past the
                    // long-press timeout, the keyboard's repeat runs, as the delete test needs.
                    idle(holdMs);
                    kv.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
                    idle(20);
                    return;
                }
            }
        }
        // Reached only when no scanned point matched the text.
        fail("no key " + text);
    }

    private void type(String... keys) {
        for (String k : keys) press(k, 30);
    }

    @Test
    public void gridPasswordTypesDeletesAndGivesTheEncryptedResult() throws Exception {
        GridSipEditText grid = new GridSipEditText(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(grid);
        grid.setSipKeyboardType(SIPKeyboardType.NUMBER_KEYBOARD);
        grid.setServerRandom("R1");
        grid.setPasswordMinLength(6);
        tapField(grid);
        assertTrue(grid.isKeyboardShowing());

        // Seven digits are typed but only six dots show, so the grid field refused the seventh
        // digit.
        type("1", "2", "3", "4", "5", "6", "7");
        assertEquals("••••••", grid.getText().toString());
        press("DEL", 30);
        assertEquals(5, grid.getInputLength());
        // holding delete repeats it
        press("DEL", ViewConfiguration.getLongPressTimeout() + 3L * ViewConfiguration.getKeyRepeatDelay());
        assertTrue(grid.getInputLength() <= 1);
        try {
            // With fewer characters than the minimum of six, getEncryptData throws a CodeException
            // whose code the test fixes.
            grid.getEncryptData();
            fail("too short");
        } catch (CodeException e) {
            assertEquals(537071617, e.getCode());
        }
        while (grid.getInputLength() > 0) press("DEL", 30);
        type("1", "2", "3", "4", "5", "6");

        SipResult result = grid.getEncryptData();
        // The key is the first 16 bytes of SHA-256 over the result's decoded key bytes followed by
        // the UTF-8 server random "R1". The text is a 16-byte IV followed by AES-CBC PKCS5
        // ciphertext, and decrypting it must give the typed digits.
        byte[] data = Base64.decode(result.getText(), Base64.NO_WRAP);
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(Base64.decode(result.getKey(), Base64.NO_WRAP));
        byte[] key = java.util.Arrays.copyOf(sha.digest("R1".getBytes(StandardCharsets.UTF_8)), 16);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        assertEquals("123456", new String(aes.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        // The expected digest is the lowercase hex SHA-256 of the server random followed by the
        // plain input, here "R1123456".
        for (byte b : MessageDigest.getInstance("SHA-256").digest("R1123456".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        assertEquals(hex.toString(), grid.getDigestData());

        // A back key passed with a null KeyEvent must hide the keyboard.
        grid.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertFalse(grid.isKeyboardShowing());
    }

    @Test
    public void amountFieldFormatsPlainAmounts() {
        AmountSipEditText amount = new AmountSipEditText(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(amount);
        tapField(amount);
        // The expected "5.50" shows the leading 0 replaced by 5, the second point refused, and the
        // 9 refused after two decimals.
        type("0", "5", ".", ".", "5", "0", "9");
        assertEquals("5.50", amount.getText().toString());
        // Delete removes only the last character, with no reformatting of what is left.
        press("DEL", 30);
        assertEquals("5.5", amount.getText().toString());
        // An amount field returns null from getEncryptData instead of throwing.
        assertNull(SipEditTextTest.encryptData(amount));
    }

    @Test
    public void lettersSwitchCaseAndSymbolsAndMaskTheLastCharacterLater() throws Exception {
        SipEditText edit = new SipEditText(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(edit);
        tapField(edit);
        // Caps is turned on for one capital and off again, "#+=" opens the symbol page and "abc"
        // returns to letters, so the input is "aQ@b".
        type("a", "CAPS", "Q", "CAPS", "#+=", "@", "abc", "b");
        // the field holds the last character plainly for a second, then masks it
        assertEquals("•••b", edit.getEditableText().toString());
        // Idling past one second lets the posted masking of the last character run.
        idle(1100);
        assertEquals("••••", edit.getEditableText().toString());
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest("aQ@b".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        // With no server random set, the digest is SHA-256 of the plain input alone.
        assertEquals(hex.toString(), edit.getDigestData());
    }

    /**
     * Rethrows the checked CodeException as an AssertionError, so callers need no throws clause.
     */
    private static SipResult encryptData(SipEditText e) {
        try {
            return e.getEncryptData();
        } catch (CodeException ex) {
            throw new AssertionError(ex);
        }
    }
}
