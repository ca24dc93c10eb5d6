/*
 * Holds an encrypted text and its key. Only code in the same package can set them, while any
 * caller can read them.
 */
package com.lorvatix.mobile.sipkeyboard;

/**
 * 加密结果
 */
public class SipResult {
    private String key, text;

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    final void setKey(String key) {
        this.key = key;
    }

    final void setText(String text) {
        this.text = text;
    }
}
