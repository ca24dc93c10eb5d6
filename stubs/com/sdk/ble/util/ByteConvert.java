package com.sdk.ble.util;

import android.util.Log;

/**
 * Stand-in for the key vendor's BLE SDK byte helpers (not served).
 */
public final class ByteConvert {
    private ByteConvert() {
    }

    /** Two bytes, high first. */
    public static short toShort(byte[] data) {
        return (short) ((data[0] & 0xFF) << 8 | (data[1] & 0xFF));
    }

    public static void printHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        Log.d("ByteConvert", sb.toString());
    }
}
