package com.lorvatix.mobile.sipedit.internal;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.lorvatix.mobile.common.WeakReferenceHandler;

final class EditorHandler extends WeakReferenceHandler {

    EditorHandler(SipEditTextBase instance, Looper looper) {
        super(instance, looper);
    }

    @Override
    protected final void handleMessage(Message msg, @NonNull Object obj) {
        SipEditTextBase instance = (SipEditTextBase) obj;
        // Message 1 shows the cursor and message 2 masks the last plain character; the keyboard
        // callback cancels pending 2s on every input and delete.
        switch (msg.what) {
            case 1:
                instance.setCursorVisible(true);
                break;
            case 2:
                SipEditTextBase.maskAllInput(instance);
                break;
            default:
                break;
        }
    }
}
