package com.lorvatix.mobile.util;

import android.graphics.Paint;
import android.graphics.Rect;

public final class PaintUtils {
    private PaintUtils() {
    }

    /**
     * Height of the text's bounding box with the paint's current size and typeface.
     */
    public static float getTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
