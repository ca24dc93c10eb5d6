package com.brinevik.mobile.ytui.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.mobile.framework.utils.ScreenUtils;

/**
 * @描述: 针对状态栏或虚拟键盘操作类
 */
public class NormalImBarTopChange {

    /**
     * Each call adds the status-bar height again, so call it only once per view. The layout params
     * must be MarginLayoutParams.
     */
    public synchronized static void changNormalTopView(Context context, View view) {
        if (context == null || view == null)
            return;
        int height = ScreenUtils.getStatusHeight(context);
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Height and top padding grow by the same amount, so the content keeps its place below the
        // status bar. A wrap_content or match_parent height is left as it is.
        if (mp.height > 0) mp.height += height;
        view.setLayoutParams(mp);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

}
