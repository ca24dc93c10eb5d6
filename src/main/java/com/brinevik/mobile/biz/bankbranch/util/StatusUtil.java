/*
 * Sets an activity's status bar style: whether the layout extends under the status bar and whether
 * dark icons are used, each only on API levels that support it.
 */
package com.brinevik.mobile.biz.bankbranch.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusUtil {

	/**
	 * Alpha 0x33 is 51 of 255, about 20% black.
	 */
	public static int scrimColor = Color.parseColor("#33000000");

    /**
     * 设置状态栏样式
     * @param activity 的界面
     * @param fullScreen true：布局延伸到状态栏下方，4.4·5.0使用透明状态栏；false：非全屏
     * @param isDark true时在6.0及以上使用浅色状态栏样式（深色图标）
     */
	public static void setStatusBarStyle(final Activity activity,boolean fullScreen,boolean isDark) {
        int systemUiVisibility = 0;

		if (Build.VERSION.SDK_INT >= 16 && fullScreen) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//布局延伸到状态栏
		}
		// Below API 23, isDark has no effect.
		if (Build.VERSION.SDK_INT >= 23) {
            if(isDark) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
		}

        // The flags replace any visibility flags already set on the decor view, not add to them.
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //4.4·5.0
            if(fullScreen){
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }else{
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            ViewGroup mContentView = (ViewGroup) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                // The child fits system windows only when not full screen, so full-screen content
                // draws under the translucent bar; the null check covers a content view with no
                // child yet.
                mChildView.setFitsSystemWindows(!fullScreen);
            }
        }
    }
}
