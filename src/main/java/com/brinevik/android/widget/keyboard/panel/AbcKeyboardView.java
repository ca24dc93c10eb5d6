/*
 * Builds the letter panel from the keyboard_abc layout, walking its view tree once to wire
 * listeners and to gather the character keys in layout order. Control keys share one click
 * listener: the caps-lock key flips case locally, while delete, number switch, sign switch and
 * space are passed to the panel listener. Letters are assigned by index into a fixed 26-letter
 * string, either in sequence or through a SecureRandom permutation. The upperCase flag is the
 * state shared between caps-lock toggling and letter assignment, so the current case is reapplied
 * on every assignment.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.android.widget.keyboard.R;
import com.brinevik.android.widget.keyboard.assist.KeyPressEffect;
import com.brinevik.android.widget.keyboard.key.CapsLockKey;
import com.brinevik.android.widget.keyboard.key.ChangeNumKey;
import com.brinevik.android.widget.keyboard.key.ChangeSignKey;
import com.brinevik.android.widget.keyboard.key.DeleteKey;
import com.brinevik.android.widget.keyboard.key.OperationKey;
import com.brinevik.android.widget.keyboard.key.SpaceKey;
import com.brinevik.android.widget.keyboard.key.ValueKey;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * full letter panel: 26 letters with caps lock, switches to the number and symbol layouts
 */
public class AbcKeyboardView extends BasePanel {
    /**
     * Source alphabet for the key labels; setLetters indexes into it, so the layout must hold at
     * most 26 value keys or charAt goes out of range.
     */
    private static final String LETTERS = "qwertyuiopasdfghjklzxcvbnm";
    /**
     * Filled by bindKeys in depth-first layout order; position i here is the slot that receives
     * LETTERS at order.get(i).
     */
    private List<ValueKey> letterKeys;
    /**
     * Starts false, so the first assignment is lower case and the first caps-lock press switches
     * to upper.
     */
    private boolean upperCase;

    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Caps lock is handled before the listener check, so case still toggles when no panel
            // listener is set.
            if (v instanceof CapsLockKey) {
                toggleCase(v);
                return;
            }
            if (listener == null) return;
            if (v instanceof DeleteKey) {
                listener.onAction(KeyAction.DELETE);
            } else if (v instanceof ChangeNumKey) {
                listener.onSwitch(SwitchAction.CHANGE_NUMBER);
            } else if (v instanceof ChangeSignKey) {
                listener.onSwitch(SwitchAction.CHANGE_SIGN);
            } else if (v instanceof SpaceKey) {
                // Of the keys passed to the listener here, only space triggers feedback; it then
                // goes through onText rather than onAction.
                performFeedback();
                listener.onText(" ");
            }
        }
    };

    public AbcKeyboardView(Builder builder) {
        super(builder);
        // Inflated with no parent, so the panel owns a detached view tree that its user attaches
        // elsewhere.
        rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_abc, null);
        letterKeys = new ArrayList<>();
        // Keys must be collected before applySortType runs, because applySequential and
        // applyShuffle read letterKeys, which is empty until bindKeys fills it.
        bindKeys((ViewGroup) rootView);
        applySortType();
    }

    /**
     * Recurses into every nested ViewGroup; an OperationKey is tested before ValueKey, so a view
     * is never wired twice.
     */
    private void bindKeys(ViewGroup parentView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View v = parentView.getChildAt(i);
            if (v instanceof ViewGroup) {
                bindKeys((ViewGroup) v);
            } else if (v instanceof OperationKey) {
                v.setOnClickListener(controlClickListener);
                if (v instanceof DeleteKey) {
                    v.setOnLongClickListener(longClickListener);
                } else if (v instanceof ChangeSignKey && !enableInputSign) {
                    v.setVisibility(View.GONE);
                }
            } else if (v instanceof ValueKey) {
                v.setOnClickListener(charClickListener);
                // The background is chosen per key style: the selector gives a pressed highlight,
                // the normal drawable does not.
                v.setBackgroundResource(KeyPressEffect.isSupportHighlight(keyStyle)
                        ? R.drawable.keyboard_char_key_background_selector
                        : R.drawable.keyboard_char_key_background_normal);
                letterKeys.add((ValueKey) v);
            }
        }
    }

    /**
     * Converts each key's current text rather than regenerating it, so a shuffled arrangement
     * survives a case change.
     */
    private void toggleCase(View v) {
        upperCase = !upperCase;
        v.setSelected(upperCase);
        for (ValueKey key : letterKeys) {
            String text = key.getText().toString();
            key.setText(upperCase ? text.toUpperCase() : text.toLowerCase());
        }
    }

    /**
     * Example: with order starting [2, 0], the first key gets LETTERS.charAt(2), which is 'e', and
     * the second gets 'q', each upper-cased if caps lock is on.
     */
    private void setLetters(List<Integer> order) {
        for (int i = 0; i < letterKeys.size(); i++) {
            String letter = String.valueOf(LETTERS.charAt(order.get(i)));
            letterKeys.get(i).setText(upperCase ? letter.toUpperCase() : letter);
        }
    }

    @Override
    protected boolean isLetterLayout() {
        return true;
    }

    @Override
    protected void applySequential() {
        // The identity order maps slot i to LETTERS[i], so the keys read q, w, e and so on in
        // layout order.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < letterKeys.size(); i++) {
            order.add(i);
        }
        setLetters(order);
    }

    @Override
    protected void applyShuffle() {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < letterKeys.size(); i++) {
            order.add(i);
        }
        // SecureRandom makes the permutation hard to predict; each index still appears exactly
        // once, so every letter stays on the panel.
        Collections.shuffle(order, new SecureRandom());
        setLetters(order);
    }
}
