/*
 * Builds the phone dial panel from the keyboard_dial layout, wiring delete to its own listener and
 * every other value key to the shared character listener. Only NumberKey instances are collected,
 * so * and # keep their layout text while the digit keys are relabelled. Sequential order labels
 * the digit keys 1 to 9 then 0; shuffled order labels them with a SecureRandom permutation of
 * their indices.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.android.widget.keyboard.R;
import com.brinevik.android.widget.keyboard.assist.KeyboardViewType;
import com.brinevik.android.widget.keyboard.key.DeleteKey;
import com.brinevik.android.widget.keyboard.key.NumberKey;
import com.brinevik.android.widget.keyboard.key.ValueKey;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * phone dial panel: digits with * and #; only the digit keys take part in shuffling
 */
public class TelKeyboardView extends BasePanel {
    /**
     * Digit keys only, in depth-first layout order; the relabel methods write their text by
     * position in this list.
     */
    private List<ValueKey> numberKeys;

    /**
     * Delete sends DELETE straight to the panel listener and does nothing when no listener is set.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAction(KeyAction.DELETE);
            }
        }
    };

    public TelKeyboardView(Builder builder, KeyboardViewType viewType) {
        // viewType is TEL, the only type this panel serves
        super(builder);
        rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_dial, null);
        numberKeys = new ArrayList<>();
        // Keys are collected before applySortType so the overridden relabel methods see a filled
        // list.
        bindKeys((ViewGroup) rootView);
        applySortType();
    }

    private void bindKeys(ViewGroup parentView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View v = parentView.getChildAt(i);
            if (v instanceof ViewGroup) {
                bindKeys((ViewGroup) v);
            } else if (v instanceof DeleteKey) {
                v.setOnClickListener(deleteClickListener);
                // The long-click listener comes from the base panel; the short click deletes one
                // step through deleteClickListener.
                v.setOnLongClickListener(longClickListener);
            } else if (v instanceof ValueKey) {
                v.setOnClickListener(charClickListener);
                // Other value keys such as * and # still type their text but stay out of
                // relabelling.
                if (v instanceof NumberKey) {
                    numberKeys.add((ValueKey) v);
                }
            }
        }
    }

    @Override
    protected boolean isLetterLayout() {
        return false;
    }

    @Override
    protected void applySequential() {
        for (int i = 0; i < numberKeys.size(); i++) {
            // Example: slot 0 gets (0 + 1) % 10 = 1 and slot 9 gets 10 % 10 = 0, so ten keys read
            // 1 to 9 then 0.
            numberKeys.get(i).setText(((i + 1) % 10) + "");
        }
    }

    @Override
    protected void applyShuffle() {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < numberKeys.size(); i++) {
            order.add(i);
        }
        Collections.shuffle(order, new SecureRandom());
        for (int i = 0; i < numberKeys.size(); i++) {
            // Labels are the permuted indices themselves, so with ten digit keys each digit 0 to 9
            // appears exactly once.
            numberKeys.get(i).setText(order.get(i) + "");
        }
    }
}
