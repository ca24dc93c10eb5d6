/*
 * Wraps android.util.Log behind one static level shared by the whole process: a message prints
 * only when that level is at or below its priority.
 */
package com.brinevik.mobile.h5core.offline.utils;

import android.util.Log;

/**
 * Logs of offline packages, off unless OfflineConfig asks for them.
 */
public class OfflineLog {

    /**
     * Log.ASSERT + 1 is above every Android priority, so by default both d and e print nothing;
     * closeLogs restores this.
     */
    private static int logLevel = Log.ASSERT + 1;

    public static void closeLogs() {
        logLevel = Log.ASSERT + 1;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String format, Object... args) {
        if (logLevel <= Log.DEBUG) {
            // With no args the format is printed as it is, so a literal % in it is never parsed.
            Log.d(tag, args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, args.length == 0 ? format : String.format(format, args));
        }
    }
}
