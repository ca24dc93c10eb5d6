package com.lorvatix.mobile.sipedit;

import com.lorvatix.mobile.sipedit.internal.InputFilter2;
import com.lorvatix.mobile.sipedit.internal.SipEditTextBase;

/**
 * ID card number: 17 digits, then a digit or X as the check character.
 */
public class IdentityKeyboard implements InputFilter2 {
    @Override
    public boolean accept(SipEditTextBase edit, String input) {
        int length = edit.getText().length();
        if ("X".equals(input)) {
            return length == 17;
        }
        return length < 18 && input.length() == 1 && Character.isDigit(input.charAt(0));
    }
}
