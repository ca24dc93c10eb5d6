/*
 * Exercises YTSafeKeyboard directly, as a dialog on a Robolectric activity. open builds a keyboard
 * with fixed key order, records the input listener's last text and length and the state listener's
 * show and hide events, then shows the keyboard and idles the looper. keys walks the window for
 * visible TextViews, and key and keyOf pick one by label or by class. tap clicks keys, while touch
 * sends a down and an up to the panel at the key's screen centre. restoreConfig puts the default
 * configuration back after each test, because some tests install their own through the static
 * init.
 */
package com.brinevik.android.widget.keyboard;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.key.CapsLockKey;
import com.brinevik.android.widget.keyboard.key.DeleteKey;
import com.brinevik.android.widget.keyboard.key.ValueKey;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The safe keyboard as a user types on it: each type shows, types, deletes and hides.
 */
@RunWith(RobolectricTestRunner.class)
public class YTSafeKeyboardTest {
    private Activity activity;
    /**
     * Shared by every keyboard opened in one test, so later asserts read either the last entry or
     * the whole list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The last values given to the input listener; the text is empty when the input is encrypted.
     */
    private String lastText;
    private int lastLen;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreConfig() {
        // init is static, so a configuration set in one test would otherwise stay in place for the
        // next test.
        YTSafeKeyboard.init(YTKeyboardConfiguration.createDefault(activity));
    }

    private YTSafeKeyboard open(KeyboardType type, boolean encrypt, int max) {
        YTSafeKeyboard kb = new YTSafeKeyboard(activity, type, encrypt, max, null);
        // Turns key shuffling off for every keyboard opened here;
        // randomOrderIsAPermutationOfTheDigits switches it on instead.
        kb.setKeyRandom(false);
        kb.setKeyboardInputListener((k, text, len) -> { lastText = text; lastLen = len; });
        kb.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onHideKeyboard(YTSafeKeyboard k, KeyboardHideState s) { events.add("hide " + s); }

            @Override
            public void onShowKeyboard(YTSafeKeyboard k) { events.add("show"); }
        });
        kb.show();
        shadowOf(activity.getMainLooper()).idle();
        return kb;
    }

    /**
     * Depth-first walk that adds only leaves which are visible TextViews. Visibility is checked on
     * leaves alone, so a group's own visibility does not stop the walk.
     */
    static List<TextView> keys(View v, List<TextView> out) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) keys(((ViewGroup) v).getChildAt(i), out);
        } else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add((TextView) v);
        }
        return out;
    }

    static TextView key(YTSafeKeyboard kb, String text) {
        for (TextView b : keys(kb.getWindow().getDecorView(), new ArrayList<>())) {
            // contentEquals compares the label as a CharSequence, and the first match in walk
            // order wins.
            if (text.contentEquals(b.getText())) return b;
        }
        // Throws AssertionError so that a missing label fails the test with the label in the
        // message.
        throw new AssertionError("no key " + text);
    }

    static <T> T keyOf(YTSafeKeyboard kb, Class<T> cls) {
        for (TextView b : keys(kb.getWindow().getDecorView(), new ArrayList<>())) {
            if (cls.isInstance(b)) return cls.cast(b);
        }
        throw new AssertionError("no key " + cls);
    }

    static void tap(YTSafeKeyboard kb, String... texts) {
        for (String t : texts) key(kb, t).performClick();
    }

    /** Letter and symbol panels take touches on the panel, at the key's place on screen. */
    static void touch(YTSafeKeyboard kb, String text) {
        shadowOf(kb.getContext().getMainLooper()).idle();
        TextView k = key(kb, text);
        // The key's grandparent is the panel that handles the touch events.
        View panel = (View) k.getParent().getParent();
        int[] at = new int[2];
        k.getLocationOnScreen(at);
        // Centre of the key in screen coordinates; for example, a key at 100,200 that is 80 by 40
        // gives 140,220.
        float x = at[0] + k.getWidth() / 2f, y = at[1] + k.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and then an up at the same point and time make one tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            panel.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void eachTypeShowsTypesDeletesAndHides() {
        // letters: caps lock, the symbol layout and back, space, delete, done
        YTSafeKeyboard kb = open(KeyboardType.CHARACTER, false, 18);
        assertTrue(kb.isShowing());
        tap(kb, "a");
        // Caps lock brings up the upper-case B. After the symbol panel and ABC, c is found in
        // lower case again, which gives aB@ c once the space is added.
        keyOf(kb, CapsLockKey.class).performClick();
        tap(kb, "B", "#+=");
        touch(kb, "@");
        tap(kb, "ABC", "空格", "c");
        assertEquals("aB@ c", lastText);
        keyOf(kb, DeleteKey.class).performClick();
        // Delete removes only the last character.
        assertEquals("aB@ ", kb.getInputText());
        tap(kb, "完成");
        assertFalse(kb.isShowing());
        assertEquals("[show, hide OK]", events.toString());

        // letters with numbers
        kb = open(KeyboardType.LETTER_NUMBER, false, 18);
        // On this layout both letters and digits are touched on the panel rather than clicked.
        touch(kb, "q");
        touch(kb, "7");
        assertEquals("q7", kb.getInputText());
        kb.hideKeyboard();

        // money: a leading point becomes 0., two decimals at most
        kb = open(KeyboardType.MONEY, false, 5);
        // The point becomes 0., then 5 and 0 give 0.50, and 9 is refused; the length reported is
        // 4, the characters of 0.50.
        tap(kb, ".", "5", "0", "9");
        assertEquals("0.50", lastText);
        assertEquals(4, lastLen);

        // ID card with X, phone with * and #, numbers up to the maximum length
        kb = open(KeyboardType.IDCARD, false, 18);
        tap(kb, "1", "X");
        assertEquals("1X", kb.getInputText());
        kb = open(KeyboardType.TEL, false, 11);
        tap(kb, "1", "*", "#");
        assertEquals("1*#", kb.getInputText());
        kb = open(KeyboardType.NUMBER, false, 3);
        // The fourth digit goes past the maximum of 3 and is dropped.
        tap(kb, "1", "2", "3", "4");
        assertEquals("123", kb.getInputText());
        // Back hides the keyboard with CANCEL rather than OK.
        kb.onBackPressed();
        assertFalse(kb.isShowing());
        assertEquals("hide CANCEL", events.get(events.size() - 1));
    }

    @Test
    public void randomOrderIsAPermutationOfTheDigits() {
        YTSafeKeyboard kb = new YTSafeKeyboard(activity, KeyboardType.NUMBER, false, 6, null);
        kb.show();
        Set<String> orders = new HashSet<>();
        // Calls setKeyRandom(true) eight times. Each round must still show ten distinct digits,
        // and at least two rounds must give different orders; with 10! orders, eight identical
        // shuffles are vanishingly unlikely.
        for (int i = 0; i < 8; i++) {
            kb.setKeyRandom(true);
            StringBuilder order = new StringBuilder();
            Set<String> digits = new HashSet<>();
            for (TextView b : keys(kb.getWindow().getDecorView(), new ArrayList<>())) {
                // getClass() == rather than isInstance leaves any subclass of ValueKey out of the
                // digits.
                if (b.getClass() == ValueKey.class) { order.append(b.getText()); digits.add(b.getText().toString()); }
            }
            assertEquals(10, digits.size());
            orders.add(order.toString());
        }
        assertTrue(orders.size() > 1);
    }

    @Test
    public void encryptedInputGivesNoTextToTheListenerAndTheEncryptorsValue() {
        // The encryptor reverses the input and wraps it, so 123 becomes enc(321), which proves
        // that getInputText returns the encryptor's value.
        YTSafeKeyboard.init(new YTKeyboardConfiguration.Builder(activity)
                .encryptor(s -> "enc(" + new StringBuilder(s).reverse() + ")").build());
        YTSafeKeyboard kb = open(KeyboardType.NUMBER, true, 6);
        tap(kb, "1", "2", "3");
        // Encrypted input reaches the listener as an empty text with the real length, 3.
        assertEquals("", lastText);
        assertEquals(3, lastLen);
        assertEquals("enc(321)", kb.getInputText());
        // the check gets the typed form, not the encryptor's
        assertTrue(kb.passwordVerify("123"::equals));
    }

    @Test
    public void longPressOnDeleteClearsAndSpacesCanBeTurnedOff() {
        // With spaces turned off, the space key adds nothing, so a, space, b gives ab.
        YTSafeKeyboard.init(new YTKeyboardConfiguration.Builder(activity).spaceInputEnable(false).build());
        YTSafeKeyboard kb = open(KeyboardType.CHARACTER, false, 18);
        tap(kb, "a", "空格", "b");
        assertEquals("ab", kb.getInputText());
        // A long press clears everything and reports length 0 to the listener.
        keyOf(kb, DeleteKey.class).performLongClick();
        assertEquals("", kb.getInputText());
        assertEquals(0, lastLen);
    }

    @Test
    public void moneyKeepsLimitsAndPrefillsOnlyValidAmounts() {
        YTSafeKeyboard kb = open(KeyboardType.MONEY, false, 3);
        // 0 and 0 keep a single zero, 7 replaces it, 8 and 9 fill the three allowed integer
        // digits, and 1 is dropped.
        tap(kb, "0", "0", "7", "8", "9", "1");
        // a lone leading zero is replaced, three integer digits at most
        assertEquals("789", kb.getInputText());
        // setInputText takes the text and its length; 12.5 is a valid amount, so it replaces the
        // input.
        kb.setInputText("12.5", 4);
        assertEquals("12.5", kb.getInputText());
        // 1a.5 is not an amount, so the earlier 12.5 stays.
        kb.setInputText("1a.5", 4);
        assertEquals("12.5", kb.getInputText());
        tap(kb, "0");
        assertEquals("12.50", kb.getInputText());
        // deleting the last decimal takes the point with it
        keyOf(kb, DeleteKey.class).performClick();
        keyOf(kb, DeleteKey.class).performClick();
        assertEquals("12", kb.getInputText());
        // A shown keyboard reports a non-zero height; the delta of 0 makes the float comparison
        // exact.
        assertNotEquals(0, kb.getKeyboardHeight(), 0f);
    }
}
