/*
 * Opens the keyboard page after clearing BaseKeyboardPlugin's static sharedKeyboard. show sends
 * the request and returns that shared keyboard once it is showing. Keys are found by their visible
 * text in the keyboard window's view tree. tap clicks keys directly, while touch sends a down and
 * up event at each key's centre for the letter panels. Each answer is checked after typing. Hiding
 * a keyboard, whether by its done key, by Back or by another keyboard replacing it, loads
 * _hideKeyboard with the field id.
 */
package com.brinevik.mobile.biz.h5.plugin.keyboard;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.mobile.h5core.jsbridge.H5Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Keyboard plugins: the page asks for a keyboard, the user types on it, the page gets the text (or
 * a mask for passwords) and, on hide, _hideKeyboard with its field id.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPluginsTest {
    private H5Page page;

    @Before
    public void open() {
        // The field is static, so without clearing it show could assert on a keyboard left over
        // from an earlier test.
        BaseKeyboardPlugin.sharedKeyboard = null;
        page = H5Page.open("http://127.0.0.1/h5/keyboard.html");
    }

    private YTSafeKeyboard show(String action, String data) throws Exception {
        page.send(action, data);
        // Idles first so the work the send posted has run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseKeyboardPlugin.sharedKeyboard.isShowing());
        return BaseKeyboardPlugin.sharedKeyboard;
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the given key text.
     * Groups are searched but never matched themselves, and only the key's own visibility is
     * checked. Returns null when nothing matches, and tap and touch then throw a
     * NullPointerException.
     */
    private static TextView key(View v, String text) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView k = key(((ViewGroup) v).getChildAt(i), text);
                if (k != null) return k;
            }
        } else if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        return null;
    }

    private static void tap(YTSafeKeyboard kb, String... texts) {
        for (String t : texts) key(kb.getWindow().getDecorView(), t).performClick();
    }

    /** Letter panels take touches on the panel, at the key's place (the window is at 0,0). */
    private static void touch(YTSafeKeyboard kb, String... texts) {
        for (String text : texts) {
            // Idles before each key so the previous key's effects have run before this key's
            // location is read.
            shadowOf(Looper.getMainLooper()).idle();
            TextView k = key(kb.getWindow().getDecorView(), text);
            int[] at = new int[2];
            k.getLocationOnScreen(at);
            long t = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Both events use time t and the key's centre, so each pair is a zero-length tap.
                // Each event is recycled after dispatch.
                MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + k.getWidth() / 2f, at[1] + k.getHeight() / 2f, 0);
                kb.getWindow().getDecorView().dispatchTouchEvent(e);
                e.recycle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void idCardKeyboardAnswersTheWholeTextAndHides() throws Exception {
        YTSafeKeyboard kb = show("showIDCKeyboard", "{\"id\":\"idc\",\"len\":18,\"text\":\"11\",\"callback\":\"onIdc\"}");
        // The keyboard starts from the sent text 11, so each answer is the whole text, 110X, not
        // only the keys typed.
        tap(kb, "0", "X");
        assertEquals("onIdc('110X')", page.answer());
        tap(kb, "完成");
        assertFalse(kb.isShowing());
        assertEquals("javascript:_hideKeyboard(\"idc\")", page.lastJs());
    }

    @Test
    public void moneyKeyboardAnswersTheAmount() throws Exception {
        YTSafeKeyboard kb = show("showMoneyKeyboard", "{\"id\":\"amt\",\"len\":5,\"callback\":\"onAmt\"}");
        // Typing . then 5 then 0 answers 0.50, so a leading point gets a zero in front of it.
        tap(kb, ".", "5", "0");
        assertEquals("onAmt('0.50')", page.answer());
    }

    @Test
    public void numberKeyboardKeepsItsLengthAndReplacesAnotherKeyboard() throws Exception {
        YTSafeKeyboard money = show("showMoneyKeyboard", "{\"id\":\"amt\",\"len\":5,\"callback\":\"onAmt\"}");
        // Showing a second keyboard hides the first one and loads _hideKeyboard for its field,
        // amt.
        YTSafeKeyboard kb = show("showNumberKeyboard", "{\"id\":\"n\",\"len\":3,\"callback\":\"onNum\"}");
        assertFalse(money.isShowing());
        assertEquals("javascript:_hideKeyboard(\"amt\")", page.lastJs());
        // The fourth digit goes beyond len 3 and is dropped.
        tap(kb, "1", "2", "3", "4");
        assertEquals("onNum('123')", page.answer());
    }

    @Test
    public void loginPasswordKeyboardAnswersAMaskAndLeavesThePasswordForValidation() throws Exception {
        YTSafeKeyboard kb = show("showLPwdKeyboard", "{\"id\":\"pwd1\",\"len\":18,\"callback\":\"onPwd\"}");
        touch(kb, "a", "b", "c", "1", "2", "3");
        // Six typed characters answer six asterisks, so the typed text is not sent to the page.
        assertEquals("onPwd('******')", page.answer());
        tap(kb, "完成");
        assertEquals("javascript:_hideKeyboard(\"pwd1\")", page.lastJs());
        // The password is kept on the activity under its field id, so validatePwd can check it by
        // that id alone.
        assertEquals("abc123", page.activity.decryptParam("pwd1"));
        page.send("validatePwd", "{\"type\":\"LPwd\",\"firstID\":\"pwd1\",\"callback\":\"onCheck\"}");
        assertEquals("onCheck({\"result\":true})", page.answer());
    }

    @Test
    public void tradePasswordKeyboardTakesSixDigitsAndKeepsThemEncrypted() throws Exception {
        YTSafeKeyboard kb = show("showTPwdKeyboard", "{\"id\":\"tpwd\",\"len\":6,\"callback\":\"onTPwd\"}");
        // Seven digits against len 6: the seventh is dropped, so the answer is six asterisks and
        // the stored value is 135790.
        tap(kb, "1", "3", "5", "7", "9", "0", "2");
        assertEquals("onTPwd('******')", page.answer());
        // Back hides the keyboard and loads _hideKeyboard the same way the done key does.
        kb.onBackPressed();
        assertEquals("javascript:_hideKeyboard(\"tpwd\")", page.lastJs());
        assertEquals("135790", page.activity.decryptParam("tpwd"));
    }
}
