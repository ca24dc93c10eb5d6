/* Stand-in for the repackaged MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: only the members the app calls. */
package com.brinevik.mobile.component.chart.charting.components;

import com.brinevik.mobile.component.chart.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected float mGranularity = 1f;
    protected int mLabelCount = 6;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawGridLines = true;
    protected float mAxisLineWidth = 1f;
    protected IAxisValueFormatter mFormatter;
    public float mAxisMinimum;
    public float mAxisMaximum;

    /**
     * Only stores the value, unlike the library, whose setter also switches granularity on.
     */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    /**
     * The width is kept as given, while the library converts it from dp to pixels.
     */
    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    /**
     * This stub returns null when no formatter was set, unlike the library, which then creates a
     * default axis formatter.
     */
    public IAxisValueFormatter getValueFormatter() {
        return mFormatter;
    }

    /** Label text for a value: the formatter's, or the value itself. */
    public String getFormattedLabel(float value) {
        return mFormatter != null ? mFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }
}
