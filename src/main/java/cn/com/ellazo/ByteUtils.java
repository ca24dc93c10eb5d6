package cn.com.ellazo;

import com.sdk.ble.util.LogUtil;

/**
 * Byte helpers of the key channel. The two-byte forms put the low byte first.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** Upper-case hex of the first {@code len} bytes. */
    public static String toHexString(byte[] data, long len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < data.length; i++) {
            sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(data[i] & 0xF, 16)));
        }
        return sb.toString();
    }

    /** [low, high]. */
    public static byte[] toBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /** The four bytes, low first. */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** [low, high]. */
    public static byte[] shortToBytes(short value) {
        return toBytes(value);
    }

    /** Four bytes, high first. */
    public static int bytesToInt(byte[] data) {
        return (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
    }

    /** [low, high]. */
    public static short bytesToShort(byte[] data) {
        return (short) ((data[1] & 0xFF) << 8 | (data[0] & 0xFF));
    }

    public static void dump(byte[] data, int len) {
        LogUtil.debug();
    }
}
