/*
 * Amount input field that locks its keyboard to the decimal-number type and attaches an
 * AmountKeyboard layout. Each constructor runs the parent setup first, then initKeyboard. The
 * accessors for integer-part length and decimal precision cast keyboardLayout to AmountKeyboard,
 * so they depend on that layout staying in place.
 */
package com.lorvatix.mobile.sipedit;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;

/**
 * 金額輸入框
 */
public class AmountSipEditText extends SipEditText {

    public AmountSipEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initKeyboard();
    }

    public AmountSipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyboard();
    }

    /**
     * Left empty so callers cannot switch this field away from the amount keyboard. initKeyboard
     * reaches the parent setter directly instead.
     */
    @Override
    public void setSipKeyboardType(SIPKeyboardType type) {
        // no-op
    }

    public void setIntPartMaxLen(int length) {
        ((AmountKeyboard) keyboardLayout).setIntPartMaxLen(length);
    }

    public int getIntPartMaxLen() {
        return ((AmountKeyboard) keyboardLayout).getIntPartMaxLen();
    }

    public void setDecimalPrecision(int precision) {
        ((AmountKeyboard) keyboardLayout).setDecimalPrecision(precision);
    }

    public int getDecimalPrecision() {
        return ((AmountKeyboard) keyboardLayout).getDecimalPrecision();
    }

    public void initKeyboard() {
        super.setSipKeyboardType(SIPKeyboardType.NUMBER_DECIMAL_KEYBOARD);
        // The parent setter has already assigned an AmountKeyboard(0, 2). This line replaces it
        // with a new one built with the same arguments.
        keyboardLayout = new AmountKeyboard(0, 2);
    }
}
