/*
 * Relays the secure keyboard's events to one SipEditTextBase. Typed text and deletes update the
 * field's text and cursor. Done, shown and hidden events go to the editor's delegator when one is
 * set. canInput lets the editor's keyboardLayout filter characters, except in encrypt mode, where
 * every key is accepted. getLocation reports where the editor sits on screen.
 */
package com.lorvatix.mobile.sipedit.internal;

import com.lorvatix.mobile.sipkeyboard.KeyboardCallback;

final class EditorKeyboardCallback implements KeyboardCallback {
    private SipEditTextBase editor;

    private EditorKeyboardCallback(SipEditTextBase sipEditor) {
        editor = sipEditor;
    }

    EditorKeyboardCallback(SipEditTextBase sipEditor, byte unused) {
        this(sipEditor);
    }

    @Override
    public final void onDelete() {
        // Cancels any pending masking of the last character (message 2 in EditorHandler).
        editor.handler.removeMessages(2);
        // In encrypt mode the field shows only bullets, one per input counted by the controller.
        if (editor.keyboard.getSettings().isEncryptMode()) {
            // A non-negative count from getDisplayLength, including 0, is passed to repeatMask
            // with the bullet to rewrite the whole field. A negative count leaves the text as it
            // is.
            int count = editor.getDisplayLength();
            if (count >= 0) {
                editor.setText(SipEditTextBase.repeatMask(count, "•"));
            }
        } else {
            // Plain mode cuts the text at inputLength - 1. For example, with an input length of 3,
            // substring(0, 2) keeps the first two characters. An input length of 0 skips the cut.
            if (editor.getInputLength() > 0) {
                String str = editor.getText().toString();
                str = str.substring(0, editor.getInputLength() - 1);
                editor.setText(str);
            }
        }
        // In both modes, placeCursor then sets the cursor at the input length that remains.
        SipEditTextBase.placeCursor(editor, editor.getInputLength());
    }

    @Override
    public final void onTextInput(String input) {
        editor.handler.removeMessages(2);
        // After pending masking is cancelled, the typed string goes to the editor's static
        // onKeyInput.
        SipEditTextBase.onKeyInput(editor, input);
    }

    @Override
    public final void onDone() {
        if (editor.delegator != null) {
            editor.delegator.onDone(editor);
        }
    }

    @Override
    public final boolean canInput(String ch) {
        // Encrypted input never reaches the layout filter.
        if (editor.keyboard.getSettings().isEncryptMode()) {
            return true;
        } else if (editor.keyboardLayout == null) { //此处处理业务层未初始化KeyboardLayout问题
            return true;
        } else {
            return editor.keyboardLayout.accept(editor, ch);
        }
    }

    @Override
    public final void onKeyboardShown() {
        // The secure flag is kept while the keyboard shows and when it hides.
        editor.addSecureFlag();
        if (editor.delegator != null) {
            editor.delegator.onKeyboardShown(editor, editor.getKeyboardHeight());
        }
    }

    @Override
    public final void onKeyboardHidden() {
        editor.addSecureFlag();
        if (editor.delegator != null) {
            editor.delegator.onKeyboardHidden(editor, editor.getKeyboardHeight());
        }
    }

    @Override
    public final int[] getLocation() {
        // Holds screen x, screen y, then the editor's width and height in pixels.
        int[] p = new int[4];
        int[] location = new int[2];
        editor.getLocationOnScreen(location);
        p[0] = location[0];
        p[1] = location[1];
        p[2] = editor.getWidth();
        p[3] = editor.getHeight();
        return p;
    }

    @Override
    public final void onClear() {
        editor.setText("");
    }
}
