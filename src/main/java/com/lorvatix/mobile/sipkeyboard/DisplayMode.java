/*
 * Two display themes, dark and light, for the keyboard's controls.
 */
package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.common.annotation.Keep;

/**
 * 控件显示模式
 */
@Keep
public enum DisplayMode {
    /**
     * 暗色
     */
    DARK,
    /**
     * 亮色
     */
    LIGHT,
    ;
}
