/*
 * Operation key for toggling case; it adds nothing to OperationKey beyond the XML-inflation
 * constructor.
 */
package com.brinevik.android.widget.keyboard.key;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大小写切换键
 */
public class CapsLockKey extends OperationKey {
    public CapsLockKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
