/*
 * Static switch over Android Log calls at verbose, debug, warn and error levels, shared by the
 * whole HTTP library; every method checks the flag first.
 */
package com.brinevik.http;

import android.util.Log;

/**
 * HTTP 库日志，可整体关闭
 */
public class AsyncLogUtil {
    /**
     * On by default; AsyncHttpClient.setLoggingEnabled changes it for every client, since the flag
     * is static.
     */
    private static boolean loggingEnabled = true;

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void verbose(String tag, String msg) {
        if (loggingEnabled) Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable t) {
        if (loggingEnabled) Log.v(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        if (loggingEnabled) Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (loggingEnabled) Log.d(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        if (loggingEnabled) Log.w(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        if (loggingEnabled) Log.e(tag, msg, t);
    }
}
