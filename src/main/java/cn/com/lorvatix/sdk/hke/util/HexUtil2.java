/*
 * Converts byte arrays to upper-case hexadecimal text using two 256-entry lookup tables built once
 * in the static block, optionally stopping at the first zero byte.
 */
package cn.com.lorvatix.sdk.hke.util;

public class HexUtil2 {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'
    };

    private static final byte[] decodeTable = new byte[]{
            -1, -1, -1, -1, -1, -1, -1, -1,    // 0-7
            -1, -1, -1, -1, -1, -1, -1, -1,    // 8-15
            -1, -1, -1, -1, -1, -1, -1, -1,    // 16-23
            -1, -1, -1, -1, -1, -1, -1, -1,    // 24-31
            -1, -1, -1, -1, -1, -1, -1, -1,    // 32-39
            -1, -1, -1, -1, -1, -1, -1, -1,    // 40-47
            0x0, 0x1, 0x2, 0x3, 0x4, 0x5, 0x6, 0x7, // 48-55
            0x8, 0x9, -1, -1, -1, -1, -1, -1,  // 56-63
            -1, 0xa, 0xb, 0xc, 0xd, 0xe, 0xf, -1,  // 64-71
            -1, -1, -1, -1, -1, -1, -1, -1,    // 72-79
            -1, -1, -1, -1, -1, -1, -1, -1,    // 80-87
            -1, -1, -1, -1, -1, -1, -1, -1,    // 88-95
            -1, 0xa, 0xb, 0xc, 0xd, 0xe, 0xf   // 96-102
    };

    static private final char[] highNibbleHex = new char[256];
    static private final char[] lowNibbleHex = new char[256];

    static {
        for (int i = 0; i < 256; i++) {
            // Each byte value gets its two digits precomputed. For 0xA7 (167), 167 >> 4 is 10,
            // giving 'A', and 167 & 0xF is 7, giving '7'.
            highNibbleHex[i] = HEX_DIGITS[(i >> 4) & 0xF];
            lowNibbleHex[i] = HEX_DIGITS[i & 0xF];
        }
    }

    /**
     * @param data 输入的将要Hex化的byte[]值
     * @param isD2O 遇到0x00字节时是否停止转换
     */
    public static String toHex(byte[] data, boolean isD2O) {
        char[] chars = new char[data.length * 2];
        int index = 0;
        for (int i = 0; i < data.length; i++) {
            // Masking turns a negative byte such as -89 into 167, a valid table index.
            int b2convert = (int) data[i] & 0xFF;

            // With isD2O set, {0x41, 0x00, 0x42} yields "41"; without it, the result is "410042".
            // An empty array gives an empty string.
            if (b2convert == 0x00 && isD2O) {
                break;
            } else {
                chars[index++] = highNibbleHex[b2convert];
                chars[index++] = lowNibbleHex[b2convert];
            }
        }

        // The buffer is sized for the whole input, but only the index characters actually written
        // go into the string.
        return new String(chars, 0, index);
    }
}
