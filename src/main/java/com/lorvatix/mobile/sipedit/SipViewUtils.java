package com.lorvatix.mobile.sipedit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

/**
 * Screen, accessibility and message helpers of the SIP views; an instance is a small stopwatch.
 */
public final class SipViewUtils {
    public static final int ERROR_TOO_SHORT = 537071617;
    private long start = SystemClock.uptimeMillis();

    public void reset() {
        start = SystemClock.uptimeMillis();
    }

    public long elapsedMillis() {
        return SystemClock.uptimeMillis() - start;
    }

    /**
     * @return whether the field's activity window is already secure (FLAG_SECURE)
     */
    public static boolean isSecureMode(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    /**
     * @param language 0 Chinese, otherwise English
     */
    public static String getErrorMessage(int code, int language) {
        if (code == ERROR_TOO_SHORT) {
            return language == 0 ? "输入长度不足" : "Input is shorter than the minimum length";
        }
        return (language == 0 ? "错误码 " : "Error ") + code;
    }

    /**
     * @return size in sp as pixels
     */
    public static int toPixelSize(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return true for tall screens (long side more than twice the short side)
     */
    public static boolean isFullScreenDevice(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels) > 2 * Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * @return true on tablets (smallest width 600dp and more)
     */
    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * @return whether a screen reader (touch exploration) is on
     */
    public static boolean isAccessibilityEnabled(AccessibilityManager manager) {
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
