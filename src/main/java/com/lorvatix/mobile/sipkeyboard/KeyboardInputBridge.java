/*
 * Forwards each input-time query for a key string to the controller's cryptor, so key views can
 * read input times through the InputTimeSource interface.
 */
package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.sipkeyboard.model.InputTimeSource;

final class KeyboardInputBridge implements InputTimeSource {

    private SipKeyboardController controller;

    KeyboardInputBridge(SipKeyboardController controller) {
        this.controller = controller;
    }

    @Override
    public final long getInputTime(String key) {
        return controller.cryptor.getInputTime(key);
    }
}
