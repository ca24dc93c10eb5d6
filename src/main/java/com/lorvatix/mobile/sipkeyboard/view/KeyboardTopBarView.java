/*
 * Base class for an optional bar above the keyboard; subclasses supply the height they want and
 * apply a display mode's theme. The constructor turns off force dark on Android 10 and later. It
 * also marks the bar as not important for accessibility on 4.1 and later, so accessibility
 * services skip it.
 */
package com.lorvatix.mobile.sipkeyboard.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.sipkeyboard.DisplayMode;

/**
 * 键盘上方的标题。并不是所有的布局都需要顶部栏，所以顶部栏对象由布局的具体实现来决定要不要有顶部栏。
 */
public abstract class KeyboardTopBarView extends RelativeLayout
{

    public KeyboardTopBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAppearance();
    }

    private void initAppearance() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * 获取顶部栏指定的高度
     *
     * @return 顶部栏高度
     */
    public abstract int getDesignatedHeight();

    /**
     * 设置主题
     *
     * @param displayMode 主题对应的模式
     */
    public abstract void applyDisplayMode(DisplayMode displayMode);
}
