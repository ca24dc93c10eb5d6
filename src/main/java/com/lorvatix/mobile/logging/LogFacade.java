/*
 * Static front for error logging. It forwards to whichever Logger was set last, starting with the
 * Logcat logger, and uses the caller's simple class name as the method-name part of each line.
 */
package com.lorvatix.mobile.logging;

import android.util.Log;

/**
 * 日誌切面，根據配置持有的LogcatLogger或FileLogger
 *
 */
public final class LogFacade {

    private static Logger logger = LogcatLogger.getInstance();

    /**
     * A null argument is ignored, so the held logger is never null.
     */
    public static void setLogger(Logger logger) {
        if (logger != null) {
            LogFacade.logger = logger;
        }
    }

    public static void logError(Class<?> cls, String info) {
        if (logger.isEnabled(Log.ERROR)) {
            logger.print(cls.getSimpleName(), info);
        }
    }

    public static void logErrorFormatted(Class<?> cls, String format, Object... args) {
        // The enabled check comes first, so the formatting work is skipped when errors are
        // disabled.
        if (logger.isEnabled(Log.ERROR)) {
            // Passing a null Locale to String.format means no localization is applied to the
            // formatted values.
            logger.print(cls.getSimpleName(), String.format(null, format, args));
        }
    }
}
