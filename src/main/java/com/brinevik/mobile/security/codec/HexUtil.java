/*
 * Converts between bytes and hex text, two characters per byte with the high nibble first; encode
 * writes lower case, decode accepts either case.
 */
package com.brinevik.mobile.security.codec;

/**
 * 十六进制编解码
 */
public class HexUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    /**
     * 字节数组转小写十六进制字符串
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // & 0x0F drops the sign bits the shift extends from a negative byte; e.g. (byte)0xA5
            // gives a, then 5.
            out[i * 2] = HEX_DIGITS[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX_DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * 十六进制字符串（大小写均可）转字节数组
     *
     * @throws IllegalArgumentException 长度为奇数或含非十六进制字符时
     */
    public static byte[] decode(String hex) {
        // Null gives null; an empty string gives an empty array.
        if (hex == null) {
            return null;
        }
        int len = hex.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("十六进制字符串长度须为偶数");
        }
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Character.digit returns -1 for any character outside base 16, which the next check
            // turns into an exception naming the pair.
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("非法的十六进制字符: " + hex.substring(i, i + 2));
            }
            // e.g. "7f" gives high 7 and low 15, so (7 << 4) | 15 = 127.
            out[i / 2] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
