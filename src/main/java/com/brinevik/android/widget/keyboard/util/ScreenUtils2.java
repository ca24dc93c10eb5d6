/*
 * Reads the display height in pixels from the context's resource display metrics.
 */
package com.brinevik.android.widget.keyboard.util;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public final class ScreenUtils2 {
    private ScreenUtils2() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
