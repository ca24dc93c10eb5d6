package com.lorvatix.mobile.sipedit;

import com.lorvatix.mobile.sipedit.internal.SipEditTextBase;

/**
 * Field events for the page that holds a secure field.
 */
public interface SipEditTextDelegator {
    void onTextLengthChanged(int lengthBefore, int lengthAfter);

    void onDone(SipEditTextBase editText);

    void onKeyboardShown(SipEditTextBase editText, int keyboardHeight);

    void onKeyboardHidden(SipEditTextBase editText, int keyboardHeight);
}
