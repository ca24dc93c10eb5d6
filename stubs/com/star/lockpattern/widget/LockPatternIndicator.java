/*
 * Draws a 3x3 dot grid with the listed cells blue and the others gray; setIndicator copies a
 * pattern in (null leaves it empty), a() empties it, and both redraw.
 */
package com.star.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the com.star.lockpattern indicator (not served): a small 3x3 grid showing the
 * first pattern drawn. setIndicator shows a pattern, a() clears it.
 */
public class LockPatternIndicator extends View {
    private final List<LockPatternView.Cell> cells = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(List<LockPatternView.Cell> pattern) {
        cells.clear();
        if (pattern != null) {
            cells.addAll(pattern);
        }
        invalidate();
    }

    public void a() {
        cells.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f;
        float h = getHeight() / 3f;
        for (int i = 0; i < 9; i++) {
            paint.setColor(cells.contains(LockPatternView.Cell.of(i / 3, i % 3)) ? Color.BLUE : Color.GRAY);
            canvas.drawCircle((i % 3 + 0.5f) * w, (i / 3 + 0.5f) * h, Math.min(w, h) / 4f, paint);
        }
    }
}
