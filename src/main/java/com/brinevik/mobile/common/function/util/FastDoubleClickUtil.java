/*
 * Rejects taps that come within one second of the last accepted tap; the single static timestamp
 * is shared by every caller in the app.
 */
package com.brinevik.mobile.common.function.util;

/**
 * Desc: 快速点击处理
 */
public class FastDoubleClickUtil {

    static long last;

    /**
     * 距上次点击不足1秒时视为快速点击
     */
    public static boolean isFastDoubleClick() {
        long cur = System.currentTimeMillis();
        long span = cur - last;
        if (0 < span && span < 1000) return true;
        last = cur;
        return false;
    }
}
