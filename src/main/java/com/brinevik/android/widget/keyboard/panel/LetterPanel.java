/*
 * Letter-and-number keyboard panel that reads value-key input through one touch listener on the
 * inflated root instead of per-key clicks. init inflates the layout, and bindKeys walks it to wire
 * operation keys to click handlers and collect the value keys into numberKeys and letterKeys;
 * applySortType then labels them. During a gesture the root listener maps raw screen coordinates
 * to a key with findKeyAt and tracks the key under the finger in pressedKey. It gives feedback and
 * a preview, then sends that key's text on release. The caps key rewrites the current labels in
 * place, and upperCase also decides which letter table any later relabelling uses.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinevik.android.widget.keyboard.R;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyPressEffect;
import com.brinevik.android.widget.keyboard.key.CapsLockKey;
import com.brinevik.android.widget.keyboard.key.ChangeNumKey;
import com.brinevik.android.widget.keyboard.key.DeleteKey;
import com.brinevik.android.widget.keyboard.key.NumberKey;
import com.brinevik.android.widget.keyboard.key.OperationKey;
import com.brinevik.android.widget.keyboard.key.SpaceKey;
import com.brinevik.android.widget.keyboard.key.ValueKey;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * letter panel
 */
public class LetterPanel extends BasePanel {

    /**
     * Filled by bindKeys in layout traversal order; that order decides which label each position
     * receives.
     */
    private List<ValueKey> numberKeys = null;
    private List<ValueKey> letterKeys = null;
    /**
     * Letter tables in QWERTY row order, indexed by setLetterOrder. They have 26 entries, so
     * letterKeys may hold at most 26 keys.
     */
    private String[] lowerLetters = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
            "a", "s", "d", "f", "g", "h", "j", "k", "l",
            "z", "x", "c", "v", "b", "n", "m"};
    private String[] upperLetters = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
            "A", "S", "D", "F", "G", "H", "J", "K", "L",
            "Z", "X", "C", "V", "B", "N", "M"};
    /**
     * Current case; init sets it to false and only toggleCase flips it.
     */
    private boolean upperCase;
    /**
     * Time of the last ACTION_DOWN; on release it decides how the preview is dismissed.
     */
    private long pressTime;
    /**
     * click for control key
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (v instanceof CapsLockKey) {
                toggleCase(v);
            } else {
                if (listener == null) return;
                if (v instanceof DeleteKey) {
                    listener.onAction(KeyAction.DELETE);
                } else if (v instanceof ChangeNumKey) {
                    listener.onSwitch(SwitchAction.CHANGE_NUMBER);
                } else if (v instanceof SpaceKey) {
                    listener.onText(" ");
                }
            }
        }
    };
    /**
     * 按键事件
     */
    private View.OnTouchListener keyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The time is taken before the key lookup, so a press that starts in a gap
                    // still records it.
                    pressTime = System.currentTimeMillis();
                    // Raw coordinates are screen-based, which matches the getLocationOnScreen
                    // bounds used in findKeyAt.
                    pressedKey = findKeyAt(e.getRawX(), e.getRawY());
                    // With nothing under the finger the gesture is still consumed, so later MOVE
                    // and UP events keep arriving here.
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
                    // Sliding into a gap keeps the previous key pressed, and staying on the same
                    // key changes nothing. A gesture that began in a gap picks up the first key it
                    // reaches, because setKeyPressed ignores null.
                    if (movedKey == null || movedKey == pressedKey) {
                        return true;
                    }

                    setKeyPressed(pressedKey, false);
                    pressedKey = movedKey;
                    setKeyPressed(pressedKey, true);
                    performFeedback();
                    if (previewPopup != null) {
                        // The old key's preview is hidden before the new key's preview is shown.
                        previewPopup.dismiss();
                        previewPopup.show(pressedKey);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A tap shorter than 200 ms, for example one released at 150 ms, uses
                    // dismissDelayed; a hold of 200 ms or more dismisses at once.
                    long timeUp = System.currentTimeMillis() - pressTime;
                    if (previewPopup != null) {
                        if (timeUp < 200) {
                            previewPopup.dismissDelayed();
                        } else {
                            previewPopup.dismiss();
                        }
                    }
                    // The text sent is from the last key the finger entered, even if the finger
                    // lifts in a gap, not from the key first touched.
                    if (listener != null && pressedKey != null) {
                        listener.onText(pressedKey.getText().toString());
                    }
                    setKeyPressed(pressedKey, false);
                    pressedKey = null;
                    break;

                // A cancelled gesture clears the pressed state but sends no text.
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
     * 当前按下的按键
     */
    private Button pressedKey = null;


    public LetterPanel(Builder builder) {
        // init runs after the base constructor, so context, keyStyle and the feedback helpers are
        // already set.
        super(builder);
        init();
    }

    /**
     * get key(Button) at coordinate
     */
    private Button findKeyAt(float x, float y) {
        // Number keys are searched before letter keys, and the first hit wins. The bounds test is
        // strict, so a point exactly on a key's edge, or in a gap, yields null.
        Button key = null;
        for (int i = 0; i < numberKeys.size(); i++) {
            Button b = numberKeys.get(i);
            // Each key's position is read fresh on every lookup.
            int[] location = new int[2];
            b.getLocationOnScreen(location);
            if (x > location[0] && x < location[0] + b.getWidth()
                    && y > location[1] && y < location[1] + b.getHeight()) {
                key = b;
                break;
            }
        }

        if (key != null) {
            return key;
        }

        for (int i = 0; i < letterKeys.size(); i++) {
            Button b = letterKeys.get(i);
            int[] location = new int[2];
            b.getLocationOnScreen(location);
            if (x > location[0] && x < location[0] + b.getWidth()
                    && y > location[1] && y < location[1] + b.getHeight()) {
                key = b;
                break;
            }
        }

        return key;
    }

    /**
     * Changes the case of each label in place rather than reassigning from the letter tables, so a
     * shuffled order survives. The caps key's selected state mirrors upperCase.
     */
    private void toggleCase(View v) {
        if (upperCase) {
            upperCase = false;
            v.setSelected(upperCase);
            for (int i = 0; i < letterKeys.size(); i++) {
                String text = letterKeys.get(i).getText().toString().toLowerCase();
                letterKeys.get(i).setText(text);
            }
        } else {
            upperCase = true;
            v.setSelected(upperCase);
            for (int i = 0; i < letterKeys.size(); i++) {
                String text = letterKeys.get(i).getText().toString().toUpperCase();
                letterKeys.get(i).setText(text);
            }
        }
    }

    /**
     * add key listener
     */
    private void bindKeys(ViewGroup parentView) {
        // Depth-first over the view tree, so list order equals the layout's child order.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View v = parentView.getChildAt(i);
            if (v instanceof ViewGroup) {
                bindKeys((ViewGroup) v);
            } else if (v instanceof OperationKey) {
                // Operation keys stay clickable and consume their own touches, so they use click
                // listeners instead of the root touch listener.
                v.setOnClickListener(keyClickListener);
                if (v instanceof DeleteKey) {
                    v.setOnLongClickListener(longClickListener);
                } else if (v instanceof SpaceKey) {
                    int keyRes = KeyPressEffect.isSupportHighlight(keyStyle) ? R.drawable.keyboard_char_key_background_selector : R.drawable.keyboard_char_key_background_normal;
                    v.setBackgroundResource(keyRes);
                }
            } else if (v instanceof ValueKey) {
                int keyResId = KeyPressEffect.isSupportHighlight(keyStyle) ? R.drawable.keyboard_char_key_background_selector : R.drawable.keyboard_char_key_background_normal;
                v.setBackgroundResource(keyResId);
                // Made non-clickable so touches fall through to the root's touch listener; input
                // from these keys arrives only that way.
                v.setClickable(false);
                // NumberKey instances go to numberKeys, and every other value key is treated as a
                // letter key.
                if (v instanceof NumberKey) {
                    numberKeys.add((ValueKey) v);
                } else {
                    letterKeys.add((ValueKey) v);
                }
            }
        }
    }

    /**
     * change the appearance of pressed key
     */
    private void setKeyPressed(Button v, boolean pressed) {
        // Accepts null so the gesture code can call it without first checking pressedKey.
        if (v == null) return;
        // With highlight on and the key pressed, the operator-key drawable is used; any other
        // combination sets the selector drawable.
        int keyResId = KeyPressEffect.isSupportHighlight(keyStyle) && pressed ? R.drawable.keyboard_char_operator_key_background_normal : R.drawable.keyboard_char_key_background_selector;
        v.setBackgroundResource(keyResId);
    }


    private void setNumberOrder(boolean shuffle) {
        if (shuffle) {
            // Draws random indices and keeps only unseen ones until each of 0..n-1 appears once,
            // giving a random permutation. Each key then shows its index, so with 10 number keys
            // the digits 0-9 each appear once.
            Random rand = new SecureRandom();
            List<Integer> list = new ArrayList<>();
            while (list.size() < numberKeys.size()) {
                int num = rand.nextInt(numberKeys.size());
                if (!list.contains(num)) {
                    list.add(num);
                }
            }
            for (int i = 0; i < numberKeys.size(); i++) {
                numberKeys.get(i).setText(list.get(i) + "");
            }
        } else {
            for (int i = 0; i < numberKeys.size(); i++) {
                // Sequential labels run 1..9 then 0; for i = 9, (9 + 1) % 10 = 0.
                numberKeys.get(i).setText(((i + 1) % 10) + "");
            }
        }
    }

    private void setLetterOrder(boolean shuffle) {
        if (shuffle) {
            Random rand = new SecureRandom();
            List<Integer> list = new ArrayList<>();
            // Same rejection sampling as for the numbers, producing a permutation of letter-table
            // indices.
            while (list.size() < letterKeys.size()) {
                int num = rand.nextInt(letterKeys.size());
                if (!list.contains(num)) {
                    list.add(num);
                }
            }

            for (int i = 0; i < letterKeys.size(); i++) {
                // upperCase picks the table, so relabelling keeps the current case.
                if (upperCase) {
                    letterKeys.get(i).setText(upperLetters[list.get(i)] + "");
                } else {
                    letterKeys.get(i).setText(lowerLetters[list.get(i)] + "");
                }
            }
        } else {
            // Key i gets the i-th QWERTY letter: the first key gets q and the eleventh gets a.
            for (int i = 0; i < letterKeys.size(); i++) {
                if (upperCase) {
                    letterKeys.get(i).setText(upperLetters[i] + "");
                } else {
                    letterKeys.get(i).setText(lowerLetters[i] + "");
                }
            }
        }
    }

    private void init() {
        // Reset before labelling, so the keys start lowercase.
        upperCase = false;
        rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_letter_number, null);
        // Every value-key press flows through this listener.
        rootView.setOnTouchListener(keyTouchListener);

        // The lists must exist before bindKeys adds to them.
        numberKeys = new ArrayList<>();
        letterKeys = new ArrayList<>();
        if (rootView instanceof ViewGroup) {
            bindKeys((ViewGroup) rootView);
        }
        applySortType();
    }

    @Override
    protected boolean isLetterLayout() {
        return true;
    }

    @Override
    protected void applySequential() {

    }

    @Override
    protected void applyShuffle() {

    }

    @Override
    public void applySortType() {
        // Replaces the base rule without going through the applySequential and applyShuffle hooks.
        // Numbers always follow the builder's shuffle flag. Letters follow that flag only when the
        // global sort type is 0; otherwise they shuffle exactly when it is 2. For example, type 1
        // with shuffleEnabled true shuffles the digits but lists the letters in QWERTY order.
        boolean numberShuffle = false;
        boolean letterShuffle = false;
        int sort = YTSafeKeyboard.getGlobalConfig().qwertyKeySortType();
        if (sort == 0) {
            numberShuffle = shuffleEnabled;
            letterShuffle = shuffleEnabled;
        } else {
            numberShuffle = shuffleEnabled;
            letterShuffle = 2 == sort;
        }

        // Numbers are labelled before letters, and the two orders are chosen independently.
        setNumberOrder(numberShuffle);
        setLetterOrder(letterShuffle);
    }
}
