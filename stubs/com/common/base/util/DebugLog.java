package com.common.base.util;

/**
 * Stand-in for the key vendor's common log points (not served); their messages are not kept.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log() {
    }

    public static void logInfo() {
    }
}
