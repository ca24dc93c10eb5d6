/*
 * Reads display size and status-bar height from resources, and captures the current window into a
 * bitmap with the status bar cropped off.
 */
package com.brinevik.mobile.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕相关工具
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 状态栏高度（px），取不到时返回 0
     */
    public static int getStatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name; an id of 0 means the resource
        // is absent, so 0 is returned.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }

    /**
     * 截取当前窗口内容（不含状态栏）
     *
     * @return 截图，窗口尚未布局时返回 null
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        // Before its first layout the decor view has zero size, which createBitmap rejects, so
        // null is returned instead.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(full));

        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status-bar height. A value of zero or less,
        // or one reaching the full height, leaves the capture uncropped.
        int statusBarHeight = frame.top;
        if (statusBarHeight <= 0 || statusBarHeight >= height) {
            return full;
        }
        Bitmap shot = Bitmap.createBitmap(full, 0, statusBarHeight, width, height - statusBarHeight);
        // createBitmap can return the source itself when the crop covers all of it, so the full
        // bitmap is recycled only when a new one was made.
        if (shot != full) {
            full.recycle();
        }
        return shot;
    }
}
