/*
 * Operation key whose label is set once, at construction, from the space name in the keyboard's
 * global config.
 */
package com.brinevik.android.widget.keyboard.key;

import android.content.Context;
import android.util.AttributeSet;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;

/**
 * 空格键，显示配置中的空格名称
 */
public class SpaceKey extends OperationKey {
    public SpaceKey(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no global config yet, the key keeps whatever text its layout gave it.
        if (YTSafeKeyboard.getGlobalConfig() != null) {
            setText(YTSafeKeyboard.getGlobalConfig().getSpaceName());
        }
    }
}
