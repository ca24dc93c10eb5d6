package com.meituan.robust;

/**
 * Stand-in for Robust's callback: the outcome of applying a patch, logs and exceptions.
 */
public interface RobustCallBack {
    void onPatchApplied(boolean result, Patch patch);

    void logNotify(String log, String where);

    void exceptionNotify(Throwable throwable, String where);
}
