/*
 * Sets the status bar appearance according to API level. It builds system UI flags for laying
 * content out under the status bar and for dark status bar icons. On API 19 to 20 it instead
 * toggles the translucent status flag and the content child's window fitting.
 */
package com.brinevik.mobile.common.function.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏相关工具类
 *
 */
public class StatusUtil {

    /**
     * 状态栏颜色
     */
    public static int statusBarColor = Color.parseColor("#33000000");

    /**
     * 根据系统版本判断设置状态栏深色浅色效果，或者是透明效果
     *
     * @param act
     * @param fullScreenDisplay 是否全屏显示
     * @param darkStatusBar     状态栏的颜色是否使用深色效果
     */
    public static void setStatusBarStyle(Activity act, boolean fullScreenDisplay, boolean darkStatusBar) {
        // Starts from zero and is applied as a whole, so any flags set earlier on the decor view
        // are replaced, not merged.
        int option = 0;
        // 设置全屏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && fullScreenDisplay) {
            option = option | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // 设置深色状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && darkStatusBar) {
            //仅仅是字体会变为深色模式
            option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        act.getWindow().getDecorView().setSystemUiVisibility(option);

        // 设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (fullScreenDisplay) {
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            ViewGroup contentView = (ViewGroup) act.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            View contentChild = contentView.getChildAt(0);
            if (contentChild != null) {
                // Fits system windows only when not full screen, so that content keeps its padding
                // below the status bar; full-screen content draws under it.
                contentChild.setFitsSystemWindows(!fullScreenDisplay);
            }
        }
    }
}
