/*
 * Value key subclass with no behaviour; TelKeyboardView collects keys of this type to relabel
 * them.
 */
package com.brinevik.android.widget.keyboard.key;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 字母键盘上的数字键
 */
public class NumberKey extends ValueKey {
    public NumberKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
