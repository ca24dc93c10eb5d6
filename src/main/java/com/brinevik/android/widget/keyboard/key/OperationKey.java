/*
 * Button base class for non-character keys; panels branch on its subclasses with instanceof, and
 * both constructors only forward to Button.
 */
package com.brinevik.android.widget.keyboard.key;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 功能按键：删除、切换、大小写、空格等
 */
public class OperationKey extends Button {
    public OperationKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperationKey(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
