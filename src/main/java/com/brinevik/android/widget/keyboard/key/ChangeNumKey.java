/*
 * Operation key for switching to numbers; it adds nothing to OperationKey beyond the XML-inflation
 * constructor.
 */
package com.brinevik.android.widget.keyboard.key;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 切换到数字键盘
 */
public class ChangeNumKey extends OperationKey {
    public ChangeNumKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
