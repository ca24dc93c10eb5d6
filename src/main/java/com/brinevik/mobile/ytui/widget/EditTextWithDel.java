/*
 * Shows a clear icon in the end compound-drawable slot only while the field has focus and holds
 * text, and empties the field when a finger lifts over that icon. Construction, every text change
 * and every focus change call updateDeleteIcon, so the end slot follows the current state, and
 * onTouchEvent reads whether the slot is filled instead of checking focus and length again.
 */
package com.brinevik.mobile.ytui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a delete icon at its end while it has focus and text; a tap on the icon clears
 * the text.
 */
public class EditTextWithDel extends EditText {

    private Drawable deleteIcon;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        deleteIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square 1.2 times the text size, e.g. 40px text gives 48px; bounds must be
        // set because setCompoundDrawables draws a drawable with the bounds it already has.
        int size = (int) (getTextSize() * 1.2f);
        deleteIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteIcon();
            }
        });
        updateDeleteIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        boolean show = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The start, top and bottom drawables are passed back unchanged, so only the end slot is
        // replaced.
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteIcon : null, drawables[3]);
    }

    private boolean isDeleteShown() {
        return getCompoundDrawables()[2] != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is a strip as wide as the icon just inside the right padding: with width
        // 600, right padding 20 and a 48px icon, a lift at x above 532 clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && isDeleteShown()
                && event.getX() > getWidth() - getPaddingRight() - deleteIcon.getBounds().width()) {
            // Clearing fires afterTextChanged, which hides the icon since the length is now 0;
            // returning true keeps this lift from reaching EditText's own touch handling.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
