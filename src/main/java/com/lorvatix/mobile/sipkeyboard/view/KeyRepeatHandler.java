/*
 * Drives key repeat for KeyboardView. On message 111 it reports the view's pressed key as
 * repeated, then sends 111 again after keyRepeatDelay. Repeating continues until the view removes
 * the message or its listener is null.
 */
package com.lorvatix.mobile.sipkeyboard.view;

import android.os.Message;

import androidx.annotation.NonNull;

import com.lorvatix.mobile.util.WeakReferenceHandler;

final class KeyRepeatHandler extends WeakReferenceHandler
{
    KeyRepeatHandler(KeyboardView keyboardView)
    {
        super(keyboardView);
    }

    @Override
    protected final void onMessage(Message message, @NonNull Object sipsecure) {
        // The view given to the constructor comes back here as the second argument.
        KeyboardView keyboardView = (KeyboardView)sipsecure;
        switch (message.what) {
            case 111:
                if (keyboardView.listener != null) {
                    keyboardView.listener.onKeyRepeated(keyboardView.pressedKey);
                    sendEmptyMessageDelayed(111, keyboardView.keyRepeatDelay);
                }
                break;
        }
    }
}
