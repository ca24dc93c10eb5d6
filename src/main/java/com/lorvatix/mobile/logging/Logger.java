package com.lorvatix.mobile.logging;

/**
 * Log sink used by LogFacade.
 */
public interface Logger {
    void print(String methodName, String message);

    boolean isEnabled(int level);
}
