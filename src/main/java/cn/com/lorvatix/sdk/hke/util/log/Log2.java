/*
 * Thin wrapper over android.util.Log. Every debug variant is gated on the SDK tag's loggable
 * level, while error and warn always log.
 */
package cn.com.lorvatix.sdk.hke.util.log;

import android.util.Log;

/**
 * SDK日志, 调试日志只在 "SECURE-SDK" 打开 DEBUG 级别时输出
 */
public final class Log2 {
    private static final String SDK_TAG = "SECURE-SDK";

    private Log2() {
    }

    public static boolean isDebugEnabled() {
        // Checks the fixed SDK tag, not the tag passed to debug, so one setting such as
        // log.tag.SECURE-SDK=DEBUG enables debug output under every tag.
        return Log.isLoggable(SDK_TAG, Log.DEBUG);
    }

    public static void debug(String tag, String message) {
        if (isDebugEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (isDebugEnabled()) {
            // The format is applied only after the level check, so disabled debug logging builds
            // no string; a malformed format throws IllegalFormatException.
            Log.d(tag, String.format(format, args));
        }
    }

    public static void debug(String tag, Throwable tr, String format, Object... args) {
        if (isDebugEnabled()) {
            Log.d(tag, String.format(format, args), tr);
        }
    }

    public static void debug(String tag, String message, Throwable tr) {
        if (isDebugEnabled()) {
            Log.d(tag, message, tr);
        }
    }

    public static void debug(Class<?> cls, String message) {
        // The class overloads use the simple class name as the tag.
        debug(cls.getSimpleName(), message);
    }

    public static void debug(Class<?> cls, String message, Throwable tr) {
        debug(cls.getSimpleName(), message, tr);
    }

    public static void error(String tag, String message) {
        // Unlike debug, error and warn skip the loggable check.
        Log.e(tag, message);
    }

    public static void error(Class<?> cls, String message) {
        Log.e(cls.getSimpleName(), message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
