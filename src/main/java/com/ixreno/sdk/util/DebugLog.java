package com.ixreno.sdk.util;

/**
 * Log points of the GATT link (their messages are not kept in this build) and the frame helpers:
 * the checksum every frame carries and a hex form of received data.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void debug() {
    }

    public static void info() {
    }

    public static void warn() {
    }

    /** XOR of the first {@code len} bytes, 0..255. */
    public static int checksum(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum ^= data[i] & 0xFF;
        }
        return sum;
    }

    public static String format(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
