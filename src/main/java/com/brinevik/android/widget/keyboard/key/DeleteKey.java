/*
 * Marker operation key; panels find it with instanceof to attach delete click and long-press
 * listeners.
 */
package com.brinevik.android.widget.keyboard.key;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 删除键，长按清空
 */
public class DeleteKey extends OperationKey {
    public DeleteKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
