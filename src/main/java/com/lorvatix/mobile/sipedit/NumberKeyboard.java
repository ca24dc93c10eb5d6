/*
 * Accepts a key only when its text is exactly one digit; the field's current text and length are
 * never consulted.
 */
package com.lorvatix.mobile.sipedit;

import com.lorvatix.mobile.sipedit.internal.InputFilter2;
import com.lorvatix.mobile.sipedit.internal.SipEditTextBase;

/**
 * Digits only.
 */
public class NumberKeyboard implements InputFilter2 {
    @Override
    public boolean accept(SipEditTextBase edit, String input) {
        return input.length() == 1 && Character.isDigit(input.charAt(0));
    }
}
