/*
 * A static facade over the analytics component. It exposes the ClickTracker singleton, the global
 * on/off flag and the client load-end timestamp, all of which are kept in AnalyticsConfig.
 */
package com.brinevik.mobile.component.analytics;

import com.brinevik.mobile.component.analytics.click.ClickTracker;

/**
 * 统计组件入口：开关、埋点管理类与客户端加载完成时间
 */
public class YTAnalytics {

    /**
     * Only static members, so the class is never instantiated.
     */
    private YTAnalytics() {
    }

    /**
     * 埋点管理类
     */
    public static ClickTracker clickTracker() {
        return ClickTracker.getInstance();
    }

    /**
     * 统计开关，关闭时各埋点方法直接返回
     */
    public static boolean getAnalyticsSwitch() {
        return AnalyticsConfig.enabled;
    }

    /**
     * 打开或关闭统计
     */
    public static void useAnalyticsSwith(boolean use) {
        // Writes the shared flag directly, so the change affects every tracker call that follows.
        AnalyticsConfig.enabled = use;
    }

    /**
     * 记录客户端加载完成的时间，应用启动埋点以此计算 cld
     */
    public static void setAppLoadEnd() {
        // Stored in epoch milliseconds; calling it again overwrites the earlier time.
        AnalyticsConfig.CLI_LOAD_END_TIME = System.currentTimeMillis();
    }
}
