/*
 * Operation key subclass with no added behaviour, built from layout attributes alone.
 */
package com.brinevik.android.widget.keyboard.key;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 占位空键
 */
public class NoneKey extends OperationKey {
    public NoneKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
