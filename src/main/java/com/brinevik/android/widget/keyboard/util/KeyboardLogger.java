/*
 * Static debug logger gated by one shared level: any level above zero sends messages to Log.d,
 * while zero or below suppresses them.
 */
package com.brinevik.android.widget.keyboard.util;

import android.util.Log;

/**
 * 键盘日志，级别为 0 时不输出
 */
public final class KeyboardLogger {
    private static int logLevel = 0;

    private KeyboardLogger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void disableLogs() {
        logLevel = 0;
    }

    public static void log(String tag, String msg) {
        if (logLevel > 0) {
            Log.d(tag, msg);
        }
    }
}
