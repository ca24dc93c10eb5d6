package com.lorvatix.mobile.sipkeyboard;

/**
 * Key events the controller hands to its field.
 */
public interface KeyboardCallback {
    /** a key's text was accepted */
    void onTextInput(String text);

    /** asked before plain (unrecorded) input; false drops the key */
    boolean canInput(String text);

    void onDelete();

    void onClear();

    void onDone();

    void onKeyboardShown();

    void onKeyboardHidden();

    /** the field's x, y on screen, width and height */
    int[] getLocation();
}
