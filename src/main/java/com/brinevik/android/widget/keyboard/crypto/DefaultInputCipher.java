/*
 * Stores each character as four hex digits of its code XORed with a position-dependent mask, and
 * encrypt reverses that XOR. The mask comes from the 32-hex-digit key and the character's index,
 * so stored text decodes only with the key that produced it.
 */
package com.brinevik.android.widget.keyboard.crypto;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * 默认加密器：每个字符与密钥流异或后以 4 位十六进制存放，内存中不留明文.
 * 输出值（encrypt）为还原后的输入内容；需要加密输出时由
 * YTKeyboardConfiguration 的 KeyboardEncryptor 处理.
 */
public class DefaultInputCipher implements InputCipher {
    /**
     * Hex digits per stored character; the stored length divided by UNIT gives the index of the
     * next character.
     */
    private static final int UNIT = 4;
    private final SecureRandom random = new SecureRandom();

    @Override
    public String generateKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Override
    public String appendChar(String text, String ch, String key) {
        // Rejects anything other than exactly one character, and stored text whose length is not a
        // multiple of 4, by returning null so the buffer keeps its state.
        if (text == null || ch == null || ch.length() != 1 || text.length() % UNIT != 0) {
            return null;
        }
        int pos = text.length() / UNIT;
        return text + String.format(Locale.US, "%04x", (ch.charAt(0) ^ mask(key, pos)) & 0xffff);
    }

    @Override
    public String encrypt(String text, int length, String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length && (i + 1) * UNIT <= text.length(); i++) {
            int v = Integer.parseInt(text.substring(i * UNIT, (i + 1) * UNIT), 16);
            sb.append((char) ((v ^ mask(key, i)) & 0xffff));
        }
        return sb.toString();
    }

    @Override
    public String removeLast(String text, String key) {
        if (text == null || text.length() < UNIT) {
            return null;
        }
        return text.substring(0, text.length() - UNIT);
    }

    private static int mask(String key, int pos) {
        // With a 32-digit key, position 9 gives i = 36 % 32 = 4, so key digits 4 to 7 are used,
        // then XORed with 9 * 0x9E37. Callers mask with 0xffff, so only the low 16 bits of that
        // product matter.
        int i = (pos * 4) % key.length();
        String part = (key + key).substring(i, i + 4);
        return Integer.parseInt(part, 16) ^ (pos * 0x9E37);
    }
}
