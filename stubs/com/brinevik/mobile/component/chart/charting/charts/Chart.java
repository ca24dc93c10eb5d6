/* Stand-in for the repackaged MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: only the members the app calls. */
package com.brinevik.mobile.component.chart.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brinevik.mobile.component.chart.charting.components.Description;
import com.brinevik.mobile.component.chart.charting.components.Legend;
import com.brinevik.mobile.component.chart.charting.data.ChartData;
import com.brinevik.mobile.component.chart.charting.data.Entry;
import com.brinevik.mobile.component.chart.charting.interfaces.datasets.IDataSet;
import com.brinevik.mobile.component.chart.charting.utils.ViewPortHandler;

/**
 * Base view: keeps the data, lays out offsets, description and legend, and lets the subclass draw
 * the data into the content area.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final Legend mLegend = new Legend();
    protected final Description mDescription = new Description();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    private float[] mExtraOffsets = new float[4];
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mHighlightPerTapEnabled = true;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Clears highlighted values when given null; this stand-in draws no highlights. */
    public void highlightValues(Object[] highs) {
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets = new float[]{left, top, right, bottom};
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    /**
     * The flag is only stored here: this stub handles no touch input, so tapping never highlights
     * a value, unlike MPAndroidChart, where a tap selects the nearest entry while this is enabled.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    protected float dp(float value) {
        return value * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = dp(mExtraOffsets[0]);
        float top = dp(mExtraOffsets[1]);
        float right = getWidth() - dp(mExtraOffsets[2]);
        float bottom = getHeight() - dp(mExtraOffsets[3]);
        if (mData == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        if (mLegend.isEnabled()) {
            bottom = drawLegend(canvas, left, bottom);
        }
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mTextPaint.setColor(mDescription.getTextColor());
            mTextPaint.setTextSize(dp(mDescription.getTextSize()));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), right, bottom, mTextPaint);
            bottom -= dp(mDescription.getTextSize()) * 1.5f;
        }
        mViewPortHandler.setContent(left, top, right, bottom);
        drawData(canvas);
    }

    /** One colour square and label per legend item in a row at the bottom; returns the space left above. */
    private float drawLegend(Canvas canvas, float left, float bottom) {
        float size = dp(mLegend.getTextSize());
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextSize(size);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float x = left;
        float y = bottom - size * 0.3f;
        String[] labels = getLegendLabels();
        int[] colors = getLegendColors();
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] == null) {
                continue;
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colors[i]);
            canvas.drawRect(x, y - size, x + size, y, mPaint);
            x += size * 1.5f;
            canvas.drawText(labels[i], x, y, mTextPaint);
            x += mTextPaint.measureText(labels[i]) + size;
        }
        return bottom - size * 2f;
    }

    protected String[] getLegendLabels() {
        String[] labels = new String[mData.getDataSetCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = mData.getDataSets().get(i).getLabel();
        }
        return labels;
    }

    protected int[] getLegendColors() {
        int[] colors = new int[mData.getDataSetCount()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = mData.getDataSets().get(i).getColor();
        }
        return colors;
    }

    protected abstract void drawData(Canvas canvas);
}
