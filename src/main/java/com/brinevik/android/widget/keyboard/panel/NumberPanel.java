/*
 * Numeric keypad panel whose keys use plain click listeners rather than touch tracking. init
 * inflates the layout, and bindKeys records the special, empty and letter-switch keys and collects
 * the other value keys into numberKeys. updateVisibility then shows the extra key chosen by
 * viewType, and applySortType labels the digits through the base rule. Because isLetterLayout
 * returns false, the builder's shuffle flag alone decides the digit order.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.android.widget.keyboard.R;
import com.brinevik.android.widget.keyboard.assist.KeyPressEffect;
import com.brinevik.android.widget.keyboard.assist.KeyboardViewType;
import com.brinevik.android.widget.keyboard.key.ChangeABCKey;
import com.brinevik.android.widget.keyboard.key.CharKey;
import com.brinevik.android.widget.keyboard.key.DeleteKey;
import com.brinevik.android.widget.keyboard.key.NoneKey;
import com.brinevik.android.widget.keyboard.key.OperationKey;
import com.brinevik.android.widget.keyboard.key.ValueKey;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * number panel
 */
public class NumberPanel extends BasePanel {
    /**
     * Digit keys only. The special CharKey is kept out of this list, so reordering never relabels
     * it.
     */
    private List<ValueKey> numberKeys = null;
    /**
     * Decides which of the special, empty and letter-switch keys is shown.
     */
    private KeyboardViewType viewType;
    private CharKey specialKey;
    /**
     * 事件处理
     */
    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Control clicks are ignored when there is no listener. NoneKey clicks also reach this
            // method and match no branch.
            if (listener == null) return;

            if (v instanceof DeleteKey) {
                listener.onAction(KeyAction.DELETE);
            } else if (v instanceof ChangeABCKey) {
                listener.onSwitch(SwitchAction.CHANGE_ABC);
            }
        }
    };
    /**
     * abc key
     */
    private ChangeABCKey abcKey;
    /**
     * none key
     */
    private NoneKey emptyKey;

    public NumberPanel(Builder builder, KeyboardViewType viewType) {
        super(builder);
        // viewType is set before init because updateVisibility reads it.
        this.viewType = viewType;
        init();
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
                // If the layout holds more than one key of a kind, the last one found is kept.
                if (v instanceof NoneKey) {
                    emptyKey = (NoneKey) v;
                } else if (v instanceof ChangeABCKey) {
                    abcKey = (ChangeABCKey) v;
                } else if (v instanceof DeleteKey) {
                    v.setOnLongClickListener(longClickListener);
                }
                // Every operation key, including the empty one, gets the control listener.
                v.setOnClickListener(controlClickListener);
            } else if (v instanceof ValueKey) {
                // Value keys stay clickable here, so taps go through the base text listener with
                // feedback.
                v.setOnClickListener(charClickListener);
                int keyResId = KeyPressEffect.isSupportHighlight(keyStyle) ? R.drawable.keyboard_num_key_background_selector : R.drawable.keyboard_num_key_background_normal;
                v.setBackgroundResource(keyResId);
                // The CharKey is treated as the special key, not a digit.
                if (v instanceof CharKey) {
                    specialKey = (CharKey) v;
                } else {
                    numberKeys.add((ValueKey) v);
                }
            }
        }
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_number, null);

        numberKeys = new ArrayList<>();
        if (rootView instanceof ViewGroup) {
            bindKeys((ViewGroup) rootView);
        }

        updateVisibility();
        applySortType();
    }

    /**
     * 更新键盘按键显示隐藏
     */
    private void updateVisibility() {
        // All three keys are hidden first, so any viewType not listed below leaves them all
        // hidden. Each of them must exist in the layout, or these calls throw
        // NullPointerException.
        specialKey.setVisibility(View.GONE);
        emptyKey.setVisibility(View.GONE);
        abcKey.setVisibility(View.GONE);

        if (viewType == KeyboardViewType.NUMBER_ABC) {
            specialKey.setVisibility(View.GONE);
            abcKey.setVisibility(View.VISIBLE);
            emptyKey.setVisibility(View.GONE);
        } else if (viewType == KeyboardViewType.NUMBER) {
            emptyKey.setVisibility(View.VISIBLE);
            specialKey.setVisibility(View.GONE);
            abcKey.setVisibility(View.GONE);
        } else if (viewType == KeyboardViewType.MONEY) {
            emptyKey.setVisibility(View.GONE);
            abcKey.setVisibility(View.GONE);

            specialKey.setVisibility(View.VISIBLE);
            // Money input shows a decimal point with an operator-style background.
            specialKey.setText(".");

            int keyRes = R.drawable.keyboard_num_operator_key_background_normal;
            specialKey.setBackgroundResource(keyRes);
        } else if (viewType == KeyboardViewType.IDCARD) {
            emptyKey.setVisibility(View.GONE);
            abcKey.setVisibility(View.GONE);

            specialKey.setVisibility(View.VISIBLE);
            // ID-card input shows X with the normal digit-key background.
            specialKey.setText("X");
            int keyRes = R.drawable.keyboard_num_key_background_selector;
            specialKey.setBackgroundResource(keyRes);
        }
    }

    @Override
    protected boolean isLetterLayout() {
        // As a non-letter layout, the base applySortType uses shuffleEnabled whatever the global
        // sort type is.
        return false;
    }

    @Override
    public void applySequential() {
        for (int i = 0; i < numberKeys.size(); i++) {
            // Key i shows (i + 1) % 10, giving 1..9 then 0.
            numberKeys.get(i).setText(((i + 1) % 10) + "");
        }
    }

    @Override
    public void applyShuffle() {
        Random rand = new SecureRandom();
        List<Integer> list = new ArrayList<>();
        // Rejection sampling yields each index 0..n-1 exactly once. Each key shows its index, so
        // 10 keys get the digits 0-9 in random order.
        while (list.size() < numberKeys.size()) {
            int num = rand.nextInt(numberKeys.size());
            if (!list.contains(num)) {
                list.add(num);
            }
        }
        for (int i = 0; i < numberKeys.size(); i++) {
            numberKeys.get(i).setText(list.get(i) + "");
        }
    }
}
