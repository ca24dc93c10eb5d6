/*
 * Keeps a single checked RadioButton among buttons that may sit at any depth inside the group's
 * direct children. When a child is added, register walks it and hooks one shared listener onto
 * each RadioButton found; checking any of them, by touch or through check, ends in setChecked,
 * which unchecks the previous button by id, stores the new id in checkedId and tells the listener.
 */
package com.brinevik.mobile.ytui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts (a tab bar with badges): checking
 * one unchecks the others, and the listener hears the checked id.
 */
public class XRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener listener;
    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecks are ignored, and so are callbacks fired while setChecked is unchecking the
            // old button.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            setChecked(button.getId());
        }
    };

    public XRadioGroup(Context context) {
        super(context);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        register(child);
    }

    /**
     * Only the descendants present when the direct child is added are walked; a RadioButton added
     * later inside a nested layout gets no listener from this code.
     */
    private void register(View view) {
        if (view instanceof RadioButton) {
            // A generated id is needed because the selection is stored and later looked up with
            // findViewById by id alone.
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
            ((RadioButton) view).setOnCheckedChangeListener(childListener);
            // A button that arrives already checked becomes the selection; if two arrive checked,
            // the one registered later unchecks the earlier.
            if (((RadioButton) view).isChecked()) {
                setChecked(view.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                register(group.getChildAt(i));
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void check(int id) {
        // The button's own state change drives childListener, so checkedId and the listener update
        // through the same path as a tap; an id that does not find a RadioButton here does
        // nothing.
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
    }

    private void setChecked(int id) {
        // Re-selecting the current id returns early, so the listener is not told twice.
        if (id == checkedId) {
            return;
        }
        // Raised while the old button is unchecked so that unchecking does not re-enter setChecked
        // through childListener.
        protectFromCheckedChange = true;
        if (checkedId != View.NO_ID) {
            View old = findViewById(checkedId);
            if (old instanceof RadioButton) {
                ((RadioButton) old).setChecked(false);
            }
        }
        protectFromCheckedChange = false;
        checkedId = id;
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }
}
