/*
 * Logcat logger created eagerly as a single instance. It writes every message at ERROR priority
 * and uses the tag and method name, joined by a colon, as the Logcat tag.
 */
package com.lorvatix.mobile.logging;

import android.util.Log;

/**
 * Logcat logger
 *
 */
public final class LogcatLogger implements Logger {

    private static final LogcatLogger instance = new LogcatLogger();
    private String tag = "unknown";
    private int level = Log.WARN;

    private LogcatLogger() {
    }

    public static LogcatLogger getInstance() {
        return instance;
    }

    @Override
    public final void print(String methodName, String message) {
        if (tag != null) {
            // With tag unknown and method Foo, the Logcat tag becomes unknown:Foo.
            methodName = String.format("%s:%s", tag, methodName);
        }
        Log.println(Log.ERROR, methodName, message);
    }

    @Override
    public final boolean isEnabled(int level) {
        // Compares the WARN level field with ERROR and does not read the argument. WARN is below
        // ERROR, so the check passes.
        return this.level <= Log.ERROR;
    }
}
