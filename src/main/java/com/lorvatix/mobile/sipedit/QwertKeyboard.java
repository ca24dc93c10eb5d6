package com.lorvatix.mobile.sipedit;

import com.lorvatix.mobile.sipedit.internal.InputFilter2;
import com.lorvatix.mobile.sipedit.internal.SipEditTextBase;

/**
 * Letters, digits and symbols: every key is accepted.
 */
public class QwertKeyboard implements InputFilter2 {
    @Override
    public boolean accept(SipEditTextBase edit, String input) {
        return true;
    }
}
