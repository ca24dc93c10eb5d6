/*
 * Logging goes through android.util.Log, but only when the static LOGLEVEL lets the call's level
 * pass. Every message is first passed through text, which turns null into "null". The varargs d
 * overload formats with String.format and falls back to the raw pattern when the format does not
 * match its arguments.
 */
package com.brinevik.mobile.component.logging;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * 日志工具，包装 {@link android.util.Log}。
 * <br/>
 * 只输出级别不低于 {@link #LOGLEVEL} 的日志；LOGLEVEL 取 android.util.Log 的级别常量，
 * 设为 {@link Log#ASSERT}(7) 时关闭全部日志。
 */
public class Logs {

    /**
     * 当前日志级别，默认全部输出
     */
    public static int LOGLEVEL = Log.VERBOSE;

    /**
     * Only static methods, so the class is never instantiated.
     */
    private Logs() {
    }

    public static void v(String tag, String msg) {
        // A call passes when LOGLEVEL is at or below its level; with LOGLEVEL set to Log.INFO (4),
        // v (2) and d (3) are dropped, while i (4) and e (6) are written.
        if (LOGLEVEL <= Log.VERBOSE) {
            Log.v(tag, text(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (LOGLEVEL <= Log.DEBUG) {
            Log.d(tag, text(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LOGLEVEL <= Log.DEBUG) {
            Log.d(tag, text(msg), tr);
        }
    }

    /**
     * 按 {@link String#format(String, Object...)} 格式化后输出
     */
    public static void d(String tag, String format, Object... args) {
        if (LOGLEVEL <= Log.DEBUG) {
            // Formatting runs only after the level check, so dropped debug calls skip the work of
            // building the string.
            Log.d(tag, format(format, args));
        }
    }

    public static void i(String tag, String msg) {
        if (LOGLEVEL <= Log.INFO) {
            Log.i(tag, text(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (LOGLEVEL <= Log.ERROR) {
            Log.e(tag, text(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LOGLEVEL <= Log.ERROR) {
            Log.e(tag, text(msg), tr);
        }
    }

    /**
     * 输出错误日志并附上发生位置
     *
     * @param where 发生位置（如方法名）
     */
    public static void e(String tag, String msg, String where) {
        if (LOGLEVEL <= Log.ERROR) {
            // The location is added in brackets, so e(tag, "timeout", "load") writes "timeout
            // [load]".
            Log.e(tag, text(msg) + " [" + where + "]");
        }
    }

    /**
     * android.util.Log 不接受 null 消息（如 e.getMessage() 为空时）
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    /**
     * A null pattern gives "null"; with no arguments the pattern is returned unparsed, so a stray
     * "%" cannot throw; a pattern that does not match its arguments also gives back the raw
     * pattern.
     */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
