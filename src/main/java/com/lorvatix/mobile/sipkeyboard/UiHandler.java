/*
 * Turns posted messages into calls on the owning SipKeyboardController: what 1 shows the keyboard,
 * what 2 hides it, and any other code does nothing.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.os.Looper;
import android.os.Message;

import com.lorvatix.mobile.common.WeakReferenceHandler;

/**
 * Runs show (message 1) and hide (message 2) requested off the main thread.
 */
final class UiHandler extends WeakReferenceHandler {
    UiHandler(SipKeyboardController controller, Looper looper) {
        super(controller, looper);
    }

    @Override
    protected void handleMessage(Message msg, Object owner) {
        // The owner must be a SipKeyboardController, since the cast throws otherwise.
        SipKeyboardController controller = (SipKeyboardController) owner;
        if (msg.what == 1) {
            controller.show();
        } else if (msg.what == 2) {
            controller.hide();
        }
    }
}
