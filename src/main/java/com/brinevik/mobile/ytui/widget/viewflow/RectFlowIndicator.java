/*
 * Draws one bar per page of the attached ViewFlow and marks the current page with its own colour.
 * Both onMeasure and onDraw read the page count from the ViewFlow each time, so only the current
 * index is stored here. setViewFlow and onSwitched each request a new layout and a redraw, because
 * the width depends on the count, which may have changed.
 */
package com.brinevik.mobile.ytui.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small bars, one per page of its {@link ViewFlow}, the current one highlighted.
 */
public class RectFlowIndicator extends View implements FlowIndicator {

    /**
     * Stays null until setViewFlow is called; until then the count is 0 and nothing is drawn.
     */
    private ViewFlow viewFlow;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectFlowIndicator(Context context) {
        this(context, null);
    }

    public RectFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onSwitched(int position) {
        current = position;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 16dp of width per page (a 12dp bar plus a 4dp gap) and 6dp of height. Five
        // pages at density 2 ask for 160 by 12 px.
        int count = viewFlow == null ? 0 : viewFlow.getCount();
        setMeasuredDimension(resolveSize((int) (count * 16 * density), widthMeasureSpec),
                resolveSize((int) (6 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewFlow == null ? 0 : viewFlow.getCount();
        if (count == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float bar = 12 * density;
        float gap = 4 * density;
        // Centres the row of bars: five 24px bars and four 8px gaps take 152px, so in a 160px view
        // the first bar starts at 4.
        float left = (getWidth() - count * bar - (count - 1) * gap) / 2f;
        // Each bar is 3dp tall and centred vertically inside the view.
        float top = (getHeight() - 3 * density) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xffffffff : 0x80ffffff);
            float x = left + i * (bar + gap);
            canvas.drawRect(x, top, x + bar, top + 3 * density, paint);
        }
    }
}
