package com.sdk.ble.util;

/**
 * Stand-in for the key vendor's BLE SDK log points (not served); their messages are not kept.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void info() {
    }

    public static void debug() {
    }
}
