/*
 * Operation key for switching to symbols; it adds nothing to OperationKey beyond the XML-inflation
 * constructor.
 */
package com.brinevik.android.widget.keyboard.key;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 切换到符号键盘
 */
public class ChangeSignKey extends OperationKey {
    public ChangeSignKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
