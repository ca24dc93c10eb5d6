/* Stand-in for the repackaged MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: only the members the app calls. */
package com.brinevik.mobile.component.chart.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brinevik.mobile.component.chart.charting.components.XAxis;
import com.brinevik.mobile.component.chart.charting.components.YAxis;
import com.brinevik.mobile.component.chart.charting.data.ChartData;
import com.brinevik.mobile.component.chart.charting.data.Entry;
import com.brinevik.mobile.component.chart.charting.interfaces.datasets.IDataSet;

/**
 * Charts with an x axis and a y axis: computes both ranges from the data, draws axis lines, grid
 * lines and the formatted labels, then the data inside the plot area.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final RectF mPlot = new RectF();
    private boolean mDrawGridBackground = false;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Extra room on each side of the x range (half a bar for bar charts). */
    protected float getXSpace() {
        return 0f;
    }

    protected float toX(float x) {
        float range = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        return mPlot.left + (range == 0 ? 0.5f : (x - mXAxis.mAxisMinimum) / range) * mPlot.width();
    }

    protected float toY(float y) {
        float range = mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum;
        return mPlot.bottom - (range == 0 ? 0f : (y - mAxisLeft.mAxisMinimum) / range) * mPlot.height();
    }

    @Override
    protected void drawData(Canvas canvas) {
        float[] b = mData.getBounds();
        if (b == null) {
            b = new float[]{0, 0, 0, 0};
        }
        mXAxis.mAxisMinimum = b[0] - getXSpace();
        mXAxis.mAxisMaximum = b[1] + getXSpace();
        // The range here always takes in zero and adds only the top space, while MPAndroidChart
        // pads the bottom by the bottom space instead of adding zero and keeps any fixed axis
        // minimum or maximum.
        float yMin = Math.min(0f, b[2]);
        float yMax = Math.max(0f, b[3]);
        yMax += (yMax - yMin) * mAxisLeft.getSpaceTop() / 100f;
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }
        mAxisLeft.mAxisMinimum = yMin;
        mAxisLeft.mAxisMaximum = yMax;
        // The right axis copies the left range here, where MPAndroidChart computes each axis from
        // the data sets bound to it.
        mAxisRight.mAxisMinimum = yMin;
        mAxisRight.mAxisMaximum = yMax;

        RectF content = mViewPortHandler.getContentRect();
        float labelSize = dp(mXAxis.getTextSize());
        mTextPaint.setTextSize(labelSize);
        float yLabelWidth = mAxisLeft.isEnabled() ? maxLabelWidth(mAxisLeft) + dp(4) : 0;
        float yRightWidth = mAxisRight.isEnabled() ? maxLabelWidth(mAxisRight) + dp(4) : 0;
        float xLabelHeight = mXAxis.isEnabled() ? labelSize * (mXAxis.getLabelRotationAngle() != 0 ? 2.5f : 1.5f) : 0;
        mPlot.set(content.left + yLabelWidth, content.top + labelSize / 2, content.right - yRightWidth, content.bottom - xLabelHeight);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mPlot, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        drawValues(canvas);
    }

    private float maxLabelWidth(YAxis axis) {
        float w = 0;
        for (float v : yTicks(axis)) {
            w = Math.max(w, mTextPaint.measureText(axis.getFormattedLabel(v)));
        }
        return w;
    }

    private float[] yTicks(YAxis axis) {
        int n = axis.getLabelCount();
        float[] ticks = new float[n];
        // Ticks split the range evenly, so label values need not be round numbers, while
        // MPAndroidChart rounds its label interval to a tidy value.
        float step = (axis.mAxisMaximum - axis.mAxisMinimum) / (n - 1);
        for (int i = 0; i < n; i++) {
            ticks[i] = axis.mAxisMinimum + step * i;
        }
        return ticks;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        // Axis and grid lines are always grey here, while MPAndroidChart uses each axis's own
        // axis-line and grid colours.
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
        float x = left ? mPlot.left : mPlot.right;
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, mPlot.top, x, mPlot.bottom, mPaint);
        }
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        mTextPaint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = left == outside ? x - dp(2) : x + dp(2);
        mPaint.setStrokeWidth(1f);
        for (float v : yTicks(axis)) {
            float y = toY(v);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mPlot.left, y, mPlot.right, y, mPaint);
            }
            canvas.drawText(axis.getFormattedLabel(v), labelX, y + dp(axis.getTextSize()) / 3, mTextPaint);
        }
        if (axis.isDrawZeroLineEnabled()) {
            mPaint.setColor(Color.DKGRAY);
            canvas.drawLine(mPlot.left, toY(0), mPlot.right, toY(0), mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        float y = top ? mPlot.top : mPlot.bottom;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
        if (mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(mPlot.left, y, mPlot.right, y, mPaint);
        }
        mPaint.setStrokeWidth(1f);
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float first = mXAxis.mAxisMinimum + getXSpace();
        float last = mXAxis.mAxisMaximum - getXSpace();
        float step = Math.max(mXAxis.getGranularity(), (last - first) / Math.max(1, mXAxis.getLabelCount() - 1));
        if (mXAxis.getGranularity() > 0) {
            step = (float) Math.ceil(step / mXAxis.getGranularity()) * mXAxis.getGranularity();
        }
        float labelY = top ? y - dp(4) : y + dp(mXAxis.getTextSize()) * 1.2f;
        for (float v = first; v <= last + step / 1000f; v += step) {
            float x = toX(v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, mPlot.top, x, mPlot.bottom, mPaint);
            }
            String label = mXAxis.getFormattedLabel(v);
            if (mXAxis.getLabelRotationAngle() != 0) {
                canvas.save();
                canvas.rotate(mXAxis.getLabelRotationAngle(), x, labelY);
                canvas.drawText(label, x, labelY, mTextPaint);
                canvas.restore();
            } else {
                canvas.drawText(label, x, labelY, mTextPaint);
            }
            if (step <= 0) {
                break;
            }
        }
    }

    /** Draws the entries (bars or lines) inside the plot area. */
    protected abstract void drawValues(Canvas canvas);

    protected String formatValue(float value, Entry entry, int dataSetIndex) {
        return mData.getValueFormatter() != null
                ? mData.getValueFormatter().getFormattedValue(value, entry, dataSetIndex, mViewPortHandler)
                : String.valueOf(value);
    }
}
