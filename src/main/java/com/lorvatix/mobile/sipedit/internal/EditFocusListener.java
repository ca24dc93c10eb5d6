/*
 * Ties the editor's focus to the secure keyboard. Gaining focus calls showKeyboard on the wrapped
 * SipEditTextBase, and losing focus calls hideKeyboard.
 */
package com.lorvatix.mobile.sipedit.internal;

import android.view.View;

final class EditFocusListener implements View.OnFocusChangeListener {
    private SipEditTextBase editor;

    private EditFocusListener(SipEditTextBase sipEditor) {
        editor = sipEditor;
    }

    EditFocusListener(SipEditTextBase sipEditor, byte unused) {
        this(sipEditor);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editor.showKeyboard();
        } else {
            editor.hideKeyboard();
        }
    }
}
