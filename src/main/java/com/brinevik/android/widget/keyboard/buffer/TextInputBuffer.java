/*
 * Keeps typed characters only in the cipher's stored form, under a per-buffer key that clear
 * regenerates, and counts characters separately from the stored string. append and deleteLast
 * change the count only when the cipher returns a new string, so a rejected character leaves both
 * unchanged. setText rebuilds the content by clearing the buffer and appending one character at a
 * time.
 */
package com.brinevik.android.widget.keyboard.buffer;

import com.brinevik.android.widget.keyboard.crypto.DefaultInputCipher;
import com.brinevik.android.widget.keyboard.crypto.InputCipher;

/**
 * 文本缓冲区：逐字符经 InputCipher 存放，超过最大长度的输入被丢弃.
 * 金额键盘使用 EncryptedInputBuffer，其余键盘使用本类.
 */
public class TextInputBuffer implements InputBuffer {
    private int maxLength;
    /**
     * Counts characters, not the stored string's length; DefaultInputCipher stores four hex digits
     * per character.
     */
    private int length;
    private String text;
    private String cipherKey;
    private final InputCipher cipher;

    public TextInputBuffer(int maxLength) {
        this.maxLength = maxLength;
        this.cipher = new DefaultInputCipher();
        clear();
    }

    @Override
    public void setMaxInputLength(int length) {
        // Ignored if below what is already typed, like EncryptedInputBuffer.setLimits.
        if (length >= this.length) {
            this.maxLength = length;
        }
    }

    @Override
    public void append(String str) {
        if (length >= maxLength) {
            return;
        }
        // DefaultInputCipher returns null for a multi-character str, so such input is dropped
        // without being counted.
        String tempText = cipher.appendChar(text, str, cipherKey);
        if (tempText != null) {
            text = tempText;
            length += 1;
        }
    }

    @Override
    public void setText(String str, int inputLength) {
        // inputLength must equal str's length; null or a mismatch leaves the current text
        // untouched. Characters beyond maxLength are dropped silently by append.
        if (str == null || str.length() != inputLength) {
            return;
        }
        clear();
        for (int i = 0; i < str.length(); i++) {
            append("" + str.charAt(i));
        }
    }

    @Override
    public String getText(boolean plain) {
        if (plain) {
            // Key and stored text are joined with the 0x1D separator, so a reader must split on it
            // to recover the key.
            return cipherKey + (char) 0x1D + text;
        }
        return cipher.encrypt(text, length, cipherKey);
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void clear() {
        // A new key on each clear means a stored string from before the clear no longer decodes
        // under the current key.
        cipherKey = cipher.generateKey();
        text = "";
        length = 0;
    }

    @Override
    public void deleteLast() {
        if (length <= 0) {
            return;
        }
        String tempText = cipher.removeLast(text, cipherKey);
        if (tempText != null) {
            text = tempText;
            length -= 1;
        }
    }
}
