/* Stand-in for the repackaged MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: only the members the app calls. */
package com.brinevik.mobile.component.chart.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.brinevik.mobile.component.chart.charting.data.Entry;
import com.brinevik.mobile.component.chart.charting.data.LineData;
import com.brinevik.mobile.component.chart.charting.interfaces.datasets.ILineDataSet;

/** One polyline per data set through its entries, optionally filled down to the axis, with circles and values. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This stub draws the whole chart in drawValues (the fill, the line, circles and value texts
     * for every set), unlike MPAndroidChart, where drawValues only writes value texts.
     */
    @Override
    protected void drawValues(Canvas canvas) {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(mData.getValueTextSize()));
        mTextPaint.setColor(mData.getValueTextColor());
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            ILineDataSet set = mData.getDataSets().get(d);
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    line.moveTo(toX(e.getX()), toY(e.getY()));
                } else {
                    line.lineTo(toX(e.getX()), toY(e.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill always closes at y = 0 here, while the library's default fill formatter
                // may close it at the axis minimum or maximum instead.
                fill.lineTo(toX(set.getEntryForIndex(set.getEntryCount() - 1).getX()), toY(0));
                fill.lineTo(toX(set.getEntryForIndex(0).getX()), toY(0));
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1f));
            mPaint.setColor(set.getColor());
            canvas.drawPath(line, mPaint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toX(e.getX());
                float y = toY(e.getY());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(4), mPaint);
                mPaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, dp(2), mPaint);
                canvas.drawText(formatValue(e.getY(), e, d), x, y - dp(6), mTextPaint);
            }
        }
    }
}
