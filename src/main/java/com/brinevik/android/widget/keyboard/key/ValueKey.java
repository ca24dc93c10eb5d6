/*
 * Button base class for keys that type their text; both panels attach the shared character click
 * listener to each instance they find.
 */
package com.brinevik.android.widget.keyboard.key;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 输入值按键：点击输入按键文字
 */
public class ValueKey extends Button {
    public ValueKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValueKey(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
