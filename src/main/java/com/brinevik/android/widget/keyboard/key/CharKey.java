/*
 * Value key subclass adding no behaviour; layouts inflate it through the attribute-set
 * constructor.
 */
package com.brinevik.android.widget.keyboard.key;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字键盘上的特殊字符键（金额的 . 或身份证的 X）
 */
public class CharKey extends ValueKey {
    public CharKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
