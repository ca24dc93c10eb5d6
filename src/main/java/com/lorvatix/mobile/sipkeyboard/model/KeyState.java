/*
 * Press state of a key, switched by KeyView.setPressed.
 */
package com.lorvatix.mobile.sipkeyboard.model;

public enum KeyState {
    NORMAL,
    PRESSED
}
