/*
 * Process-wide flag for whether startup initialization has finished; volatile so a value set on
 * one thread is seen by reads on other threads.
 */
package com.brinevik.mobile.framework.consts;

/**
 * 应用初始化状态
 */
public class YTInitConstans {

    /**
     * 启动流程是否已完成初始化（闪屏页设置）
     */
    private static volatile boolean appInit = false;

    private YTInitConstans() {
    }

    public static void setAppInit(boolean init) {
        appInit = init;
    }

    public static boolean isAppInit() {
        return appInit;
    }
}
