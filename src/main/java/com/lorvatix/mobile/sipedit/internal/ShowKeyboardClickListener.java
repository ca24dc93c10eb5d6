/*
 * On a click, opens the secure keyboard unless it is already showing. The input type is TYPE_NULL
 * during openKeyboard and is set back to TYPE_CLASS_TEXT afterwards.
 */
package com.lorvatix.mobile.sipedit.internal;

import android.text.InputType;
import android.view.View;

final class ShowKeyboardClickListener implements View.OnClickListener {
    private SipEditTextBase editor;

    private ShowKeyboardClickListener(SipEditTextBase sipEdit) {
        editor = sipEdit;
    }

    ShowKeyboardClickListener(SipEditTextBase sipEdit, byte unused) {
        this(sipEdit);
    }

    @Override
    public final void onClick(View v) {
        if (editor.isKeyboardShowing()) {
            return;
        }
        editor.setInputType(InputType.TYPE_NULL);
        editor.openKeyboard();
        editor.setInputType(InputType.TYPE_CLASS_TEXT);
    }
}
