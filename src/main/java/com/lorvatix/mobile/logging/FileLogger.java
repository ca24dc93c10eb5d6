/*
 * Writes log lines to a file through MLog, using one process-wide instance that is created on
 * first use. The constructor starts MLog and points it at cfcalog.log in the app's files
 * directory, with a size argument of 100 * 1024. print puts a bracketed tag and method name in
 * front of each message before writing it.
 */
package com.lorvatix.mobile.logging;

import android.content.Context;
import android.util.Log;

import com.lorvatix.mobile.log.MLog;

/**
 * File logger
 *
 */
public class FileLogger implements Logger {
    private String tag = "SIPINPUT";
    private int level = Log.ERROR;
    private static FileLogger instance = null;

    private FileLogger(Context context) {
        MLog.initialize();
        MLog.setLogFile(context.getFilesDir() + "/cfcalog.log", 100 * 1024);
    }
    public static FileLogger getInstance(Context context) {
        // Double-checked locking. The outer check skips the lock once the instance exists, and the
        // inner check keeps two threads that both saw null from each building a logger. Only the
        // first caller's context decides the file path; contexts passed in later are ignored.
        if (instance == null) {
            synchronized (FileLogger.class) {
                if (instance == null) {
                    instance = new FileLogger(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final void print(String methodName, String message) {
        StringBuilder methodNameBuilder = new StringBuilder();
        // For example, tag SIPINPUT and method Foo give the prefix [SIPINPUT:Foo], which is joined
        // to the message with no space between them.
        if (tag != null) {
            methodNameBuilder.append("[").append(tag).append(":");
        } else {
            methodNameBuilder.append("[");
        }
        methodNameBuilder.append(methodName).append("]");
        methodName = methodNameBuilder.toString();
        MLog.write(methodName + message);
    }

    @Override
    public final boolean isEnabled(int level) {
        // Compares Log.ERROR with the level field, not with the argument. The field starts at
        // ERROR and nothing here changes it, so the check passes.
        return Log.ERROR >= this.level;
    }
}
