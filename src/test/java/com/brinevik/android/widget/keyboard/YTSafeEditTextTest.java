/*
 * Checks YTSafeEditText together with its keyboard under Robolectric. field builds the view from
 * layout attributes for type, encryption, fixed key order and a limit of six characters. touch
 * sends one ACTION_DOWN and idles the main looper so the keyboard dialog shows. Each test then
 * takes that dialog as the latest one, types through YTSafeKeyboardTest.tap, and compares the
 * field's shown text with getInputText.
 */
package com.brinevik.android.widget.keyboard;

import android.app.Activity;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.listener.EditTextKeyboardListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A field with a safe keyboard, configured from layout attributes, as a user taps and types.
 */
@RunWith(RobolectricTestRunner.class)
public class YTSafeEditTextTest {

    private YTSafeEditText field(Activity activity, String type, String encrypt) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.keyboardType, type)
                .addAttribute(R.attr.isEncrypt, encrypt)
                .addAttribute(R.attr.isKeyRandom, "false")
                .addAttribute(R.attr.maxInputLen, "6")
                .build();
        YTSafeEditText edit = new YTSafeEditText(activity, attrs);
        activity.setContentView(edit);
        return edit;
    }

    private static void touch(YTSafeEditText edit) {
        long t = SystemClock.uptimeMillis();
        // Only a down event at 5,5 is sent, and the keyboard is expected to open on it without any
        // up event.
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        edit.dispatchTouchEvent(e);
        e.recycle();
        // Idling the looper lets the work posted by the touch run before the test looks for the
        // dialog.
        shadowOf(edit.getContext().getMainLooper()).idle();
    }

    @Test
    public void touchOpensTheKeyboardAndTheFieldShowsTheTypedLength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YTSafeEditText edit = field(activity, "number", "true");
        List<String> events = new ArrayList<>();
        edit.setKeyboardStateListener(new EditTextKeyboardListener() {
            @Override
            public void onHideKeyboard(android.view.View e, KeyboardHideState s) { events.add("hide " + s); }

            @Override
            public void onShowKeyboard(android.view.View e) { events.add("show"); }
        });
        touch(edit);
        YTSafeKeyboard kb = (YTSafeKeyboard) ShadowDialog.getLatestDialog();
        assertTrue(kb.isShowing());
        // The seventh digit goes past maxInputLen of 6 and is dropped. The encrypted field shows
        // one asterisk per kept digit, while getInputText still returns the digits themselves.
        YTSafeKeyboardTest.tap(kb, "1", "2", "3", "4", "5", "6", "7");
        assertEquals("******", edit.getText().toString());
        assertEquals("123456", edit.getInputText());
        YTSafeKeyboardTest.tap(kb, "完成");
        assertFalse(kb.isShowing());
        // Done hides the keyboard with state OK, so the listener records exactly one show and one
        // hide.
        assertEquals("[show, hide OK]", events.toString());
    }

    @Test
    public void aFieldBuiltInCodeOpensItsKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A field made without attributes still opens a keyboard on touch and starts with empty
        // input.
        YTSafeEditText edit = new YTSafeEditText(activity);
        activity.setContentView(edit);
        touch(edit);
        assertTrue(((YTSafeKeyboard) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("", edit.getInputText());
    }

    @Test
    public void plainFieldShowsTheTextAndClearsOnRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YTSafeEditText edit = field(activity, "idcard", "false");
        touch(edit);
        YTSafeKeyboard kb = (YTSafeKeyboard) ShadowDialog.getLatestDialog();
        YTSafeKeyboardTest.tap(kb, "3", "X");
        // With encryption off, the field shows the typed text itself, including the X that the
        // idcard type offers.
        assertEquals("3X", edit.getText().toString());
        // a second touch while it shows keeps the one keyboard and its input
        touch(edit);
        assertEquals("3X", edit.getInputText());
        edit.clearInputText();
        assertEquals("", edit.getText().toString());
        assertEquals("", edit.getInputText());
    }
}
