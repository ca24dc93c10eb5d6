package com.mobilekey.ble.util;

/**
 * Stand-in for the key vendor's BLE log and frame checksum (not served). The checksum is the XOR
 * of the bytes, as the key computes it.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void info() {
    }

    public static void verbose() {
    }

    public static int checksum(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum ^= data[i] & 0xFF;
        }
        return sum;
    }
}
