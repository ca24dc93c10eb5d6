/*
 * Symbol keyboard panel that, like the letter panel, reads input through one touch listener on the
 * inflated root. init inflates the symbol layout, and bindKeys wires control keys to click
 * handlers and collects the symbol keys into keys. The root listener finds the key under the
 * finger with findKeyAt, keeps it in pressedKey while the finger slides, gives feedback and a
 * preview, and sends its text on release. Symbol labels come from the layout, and applySortType
 * chooses between the two ordering hooks by the base rule.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinevik.android.widget.keyboard.R;
import com.brinevik.android.widget.keyboard.assist.KeyPressEffect;
import com.brinevik.android.widget.keyboard.key.ChangeABCKey;
import com.brinevik.android.widget.keyboard.key.ChangeNumKey;
import com.brinevik.android.widget.keyboard.key.DeleteKey;
import com.brinevik.android.widget.keyboard.key.OperationKey;
import com.brinevik.android.widget.keyboard.key.ValueKey;

import java.util.ArrayList;
import java.util.List;

/**
 * symbol panel
 */
public class SignPanel extends BasePanel {

    /**
     * Symbol keys in layout traversal order; findKeyAt searches only these.
     */
    private List<ValueKey> keys = null;
    /**
     * 点击按键
     */
    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens without a listener. Delete, number switch and letter switch each map
            // to one notification.
            if (listener == null) return;

            if (v instanceof DeleteKey) {
                listener.onAction(KeyAction.DELETE);
            } else if (v instanceof ChangeNumKey) {
                listener.onSwitch(SwitchAction.CHANGE_NUMBER);
            } else if (v instanceof ChangeABCKey) {
                listener.onSwitch(SwitchAction.CHANGE_ABC);
            }
        }
    };
    /**
     * 当前按下的按键
     */
    private Button pressedKey = null;
    /**
     * Handles the whole gesture for symbol keys. It returns true for every event so the rest of
     * the gesture keeps arriving.
     */
    private View.OnTouchListener keyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recorded before the lookup, so a press that starts in a gap still has a
                    // start time.
                    pressTime = System.currentTimeMillis();
                    pressedKey = findKeyAt(e.getRawX(), e.getRawY());
                    // Nothing was hit, but the event is still consumed so the gesture continues
                    // here.
                    if (pressedKey == null) {
                        return true;
                    }

                    setKeyPressed(pressedKey, true);
                    performFeedback();
                    if (previewPopup != null) {
                        previewPopup.show(pressedKey);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    Button movedKey = findKeyAt(e.getRawX(), e.getRawY());
                    // A gap or the same key leaves the pressed key unchanged. A gesture that
                    // started in a gap picks up the first key it enters.
                    if (movedKey == null || movedKey == pressedKey) {
                        return true;
                    }

                    setKeyPressed(pressedKey, false);
                    pressedKey = movedKey;
                    setKeyPressed(pressedKey, true);
                    performFeedback();
                    if (previewPopup != null) {
                        previewPopup.dismiss();
                        previewPopup.show(pressedKey);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Under 200 ms, for example 120 ms, the preview uses dismissDelayed; longer
                    // holds dismiss it at once.
                    long timeUp = System.currentTimeMillis() - pressTime;
                    if (previewPopup != null) {
                        if (timeUp < 200) {
                            previewPopup.dismissDelayed();
                        } else {
                            previewPopup.dismiss();
                        }
                    }
                    // Sends the text of the last key the finger entered, which may differ from the
                    // first key touched.
                    if (listener != null && pressedKey != null) {
                        listener.onText(pressedKey.getText().toString());
                    }
                    setKeyPressed(pressedKey, false);
                    pressedKey = null;
                    break;

                // Cancel clears the pressed state without sending text.
                case MotionEvent.ACTION_CANCEL:
                    if (previewPopup != null) {
                        previewPopup.dismiss();
                    }
                    setKeyPressed(pressedKey, false);
                    pressedKey = null;
                    break;
            }
            return true;
        }
    };
    /**
     * 按下时的时间
     */
    private long pressTime;

    public SignPanel(Builder builder) {
        // init needs context and keyStyle, which the base constructor has already set.
        super(builder);
        init();
    }


    /**
     * get key(Button) at coordinate
     */
    private Button findKeyAt(float x, float y) {
        // Checks every key without stopping at a match, so if bounds overlapped, the last key in
        // list order would win. Strict bounds make edges and gaps return null.
        Button key = null;
        for (int i = 0; i < keys.size(); i++) {
            Button b = keys.get(i);
            int[] location = new int[2];
            b.getLocationOnScreen(location);
            if (x > location[0] && x < location[0] + b.getWidth()
                    && y > location[1] && y < location[1] + b.getHeight()) {
                key = b;
            }
        }
        return key;
    }

    /**
     * add key listener
     */
    private void bindKeys(ViewGroup parentView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View v = parentView.getChildAt(i);
            if (v instanceof ViewGroup) {
                bindKeys((ViewGroup) v);
            } else if (v instanceof OperationKey) {
                // Control keys keep their own click handling and consume their own touches.
                v.setOnClickListener(controlClickListener);

                if (v instanceof DeleteKey) {
                    v.setOnLongClickListener(longClickListener);
                }
            } else if (v instanceof ValueKey) {
                // The click listener is set before setClickable(false) because setting a click
                // listener makes a view clickable. In the reverse order the key would take its
                // touches away from the root listener.
                v.setOnClickListener(charClickListener);
                int keyResId = KeyPressEffect.isSupportHighlight(keyStyle) ? R.drawable.keyboard_char_key_background_selector : R.drawable.keyboard_char_key_background_normal;
                v.setBackgroundResource(keyResId);
                v.setClickable(false);
                keys.add((ValueKey) v);
            }
        }
    }

    /**
     * change the appearance of pressed key
     */
    private void setKeyPressed(Button v, boolean pressed) {
        if (v == null) return;
        // With highlight on and the key pressed, the operator drawable is used; otherwise the
        // selector drawable.
        int keyResId = KeyPressEffect.isSupportHighlight(keyStyle) && pressed ? R.drawable.keyboard_char_operator_key_background_normal : R.drawable.keyboard_char_key_background_selector;
        v.setBackgroundResource(keyResId);
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_sign, null);
        // Installed before the keys are collected; it reads keys only when events arrive.
        rootView.setOnTouchListener(keyTouchListener);

        keys = new ArrayList<>();
        if (rootView instanceof ViewGroup) {
            bindKeys((ViewGroup) rootView);
        }
        // Runs last, once keys has been filled.
        applySortType();
    }

    @Override
    protected boolean isLetterLayout() {
        // Makes the base applySortType follow the global sort type whenever it is nonzero,
        // shuffling only for type 2.
        return true;
    }

    @Override
    protected void applySequential() {

    }

    @Override
    protected void applyShuffle() {

    }


}
