/* Stand-in for the repackaged MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: only the members the app calls. */
package com.brinevik.mobile.component.chart.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.brinevik.mobile.component.chart.charting.data.BarData;
import com.brinevik.mobile.component.chart.charting.data.BarEntry;
import com.brinevik.mobile.component.chart.charting.interfaces.datasets.IBarDataSet;

/** One bar per entry, centred on its x, from zero to its y, with the value written at its end. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    protected float getXSpace() {
        return mData == null ? 0f : mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(mData.getValueTextSize()));
        mTextPaint.setColor(mData.getValueTextColor());
        // Every entry's value is written here, while MPAndroidChart skips data sets whose value
        // drawing is turned off.
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IBarDataSet set = mData.getDataSets().get(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toX(e.getX() - half);
                float right = toX(e.getX() + half);
                if (mDrawBarShadow) {
                    mPaint.setStyle(Paint.Style.FILL);
                    // The shadow is always light grey here, where MPAndroidChart takes the data
                    // set's bar shadow colour.
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, mPlot.top, right, mPlot.bottom, mPaint);
                }
                float yTop = toY(Math.max(0f, e.getY()));
                float yBottom = toY(Math.min(0f, e.getY()));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, yTop, right, yBottom, mPaint);
                float textY = e.getY() >= 0
                        ? (mDrawValueAboveBar ? yTop - dp(3) : yTop + mTextPaint.getTextSize())
                        : (mDrawValueAboveBar ? yBottom + mTextPaint.getTextSize() : yBottom - dp(3));
                canvas.drawText(formatValue(e.getY(), e, d), (left + right) / 2f, textY, mTextPaint);
            }
        }
    }
}
