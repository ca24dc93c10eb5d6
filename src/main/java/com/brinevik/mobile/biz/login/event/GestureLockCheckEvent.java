package com.brinevik.mobile.biz.login.event;

/**
 * 描    述: 手势锁校验结果广播事件
 */
public class GestureLockCheckEvent {
    /**
     * This is a public field with no setter, and it stays false until the sender sets it.
     */
    public boolean   checkPassed;
}
