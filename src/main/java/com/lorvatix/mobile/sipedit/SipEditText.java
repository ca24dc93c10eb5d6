package com.lorvatix.mobile.sipedit;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvatix.mobile.sipedit.internal.GridPainterEditText;

/**
 * Secure input field; the grid and amount fields build on it.
 */
public class SipEditText extends GridPainterEditText {
    public SipEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
