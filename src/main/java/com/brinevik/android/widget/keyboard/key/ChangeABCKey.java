/*
 * Operation key for switching to letters; it adds nothing to OperationKey beyond the XML-inflation
 * constructor.
 */
package com.brinevik.android.widget.keyboard.key;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 切换到字母键盘
 */
public class ChangeABCKey extends OperationKey {
    public ChangeABCKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
