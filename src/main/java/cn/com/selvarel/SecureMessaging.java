package cn.com.selvarel;

import cn.com.WDSDKLib.WDMobileKeyAPI;

/**
 * Secure messaging of the key channel (firmware E01/E02). A command is sent with CLA | 0x04, its
 * data field SM4-encrypted (E02 only, ISO 9797 padding) and a 4-byte SM4 CBC-MAC over header and
 * data appended; a response carries its data encrypted, a 4-byte MAC, then SW1 SW2. The MAC chains
 * from a counter that both sides step on every command; {@code counter[0]} gives its value.
 */
public final class SecureMessaging {
    private static final WDMobileKeyAPI sdk = new WDMobileKeyAPI();
    private static byte[] sessionKey;
    private static byte keyVersion;
    private static int sequence;

    public static void setSessionKey(byte[] key) {
        sessionKey = key;
    }

    /** Starts a command under the key version the key negotiated. */
    public void prepare(byte version, byte[] apdu) {
        keyVersion = version;
    }

    /** dir 0 wraps a command (encrypted data and MAC), dir 1 unwraps a response. */
    public static byte[] process(byte[] data, int len, int[] counter, int dir) {
        if (sessionKey == null) {
            return copy(data, len);
        }
        if (dir == 0) {
            byte[] padded = pad(data, 5, len - 5);
            byte[] body = len > 5 ? sdk.WDSM4Ciper(sessionKey, padded, padded.length, null, 0, 1) : new byte[0];
            return mac(data, body, counter);
        }
        if (len < 6) {
            return copy(data, len);
        }
        int bodyLen = len - 6;
        byte[] expected = sdk.WDSM4Ciper(sessionKey, data, bodyLen, iv(counter[0]), 16, 3);
        for (int i = 0; i < 4; i++) {
            if (expected[i] != data[bodyLen + i]) {
                return new byte[]{(byte) 0x69, (byte) 0x88};
            }
        }
        byte[] plain = bodyLen > 0 ? unpad(sdk.WDSM4Ciper(sessionKey, copy(data, bodyLen), bodyLen, null, 0, 0)) : new byte[0];
        byte[] out = new byte[plain.length + 2];
        System.arraycopy(plain, 0, out, 0, plain.length);
        out[plain.length] = data[len - 2];
        out[plain.length + 1] = data[len - 1];
        return out;
    }

    /** E01: the command in clear with a MAC appended. */
    public static byte[] wrap(byte[] data, int len, int[] counter) {
        if (sessionKey == null) {
            return copy(data, len);
        }
        byte[] body = new byte[Math.max(0, len - 5)];
        System.arraycopy(data, 5, body, 0, body.length);
        return mac(data, body, counter);
    }

    private static byte[] mac(byte[] header, byte[] body, int[] counter) {
        counter[0] = ++sequence ^ (keyVersion & 0xFF) << 16;
        byte[] out = new byte[5 + body.length + 4];
        System.arraycopy(header, 0, out, 0, 5);
        out[0] |= 0x04;
        out[4] = (byte) (body.length + 4);
        System.arraycopy(body, 0, out, 5, body.length);
        byte[] m = sdk.WDSM4Ciper(sessionKey, out, 5 + body.length, iv(counter[0]), 16, 3);
        System.arraycopy(m, 0, out, 5 + body.length, 4);
        return out;
    }

    private static byte[] iv(int counter) {
        byte[] iv = new byte[16];
        iv[12] = (byte) (counter >> 24);
        iv[13] = (byte) (counter >> 16);
        iv[14] = (byte) (counter >> 8);
        iv[15] = (byte) counter;
        return iv;
    }

    private static byte[] pad(byte[] data, int off, int len) {
        byte[] out = new byte[(len / 16 + 1) * 16];
        System.arraycopy(data, off, out, 0, len);
        out[len] = (byte) 0x80;
        return out;
    }

    private static byte[] unpad(byte[] data) {
        int end = data.length - 1;
        while (end > 0 && data[end] == 0) {
            end--;
        }
        return copy(data, data[end] == (byte) 0x80 ? end : data.length);
    }

    private static byte[] copy(byte[] data, int len) {
        byte[] out = new byte[len];
        System.arraycopy(data, 0, out, 0, len);
        return out;
    }
}
