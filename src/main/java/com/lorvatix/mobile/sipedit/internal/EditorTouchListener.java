/*
 * Opens the secure keyboard when a touch on the editor ends. It returns true for every event, so
 * each touch is consumed here.
 */
package com.lorvatix.mobile.sipedit.internal;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ClickableViewAccessibility")
final class EditorTouchListener implements View.OnTouchListener {
    private SipEditTextBase editor;

    private EditorTouchListener(SipEditTextBase sipEditor) {
        editor = sipEditor;
    }

    EditorTouchListener(SipEditTextBase sipEditor, byte unused) {
        this(sipEditor);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // The input type is TYPE_NULL while openKeyboard and the editor's own touch handling run.
        // It is set back to TYPE_CLASS_TEXT afterwards.
        editor.setInputType(InputType.TYPE_NULL);
        editor.openKeyboard();
        editor.onTouchEvent(event);
        editor.setInputType(InputType.TYPE_CLASS_TEXT);
        return true;
    }
}
