/* Stand-in for the repackaged MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: only the members the app calls. */
package com.brinevik.mobile.component.chart.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brinevik.mobile.component.chart.charting.data.PieData;
import com.brinevik.mobile.component.chart.charting.data.PieDataSet;
import com.brinevik.mobile.component.chart.charting.data.PieEntry;

/**
 * One slice per entry, its sweep proportional to the value, from the rotation angle clockwise;
 * each slice gets its value (as a percentage when asked) and, if enabled, its label, inside the
 * slice or outside it on a two-part line.
 */
public class PieChart extends Chart<PieData> {
    private boolean mDrawCenterText = true;
    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private CharSequence mCenterText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /**
     * Only stored: this stub has no touch handling, so the pie never turns by drag, unlike the
     * library, where rotation by touch is on by default.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    @Override
    protected String[] getLegendLabels() {
        PieDataSet set = mData.getDataSet();
        String[] labels = new String[set.getEntryCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = set.getEntryForIndex(i).getLabel();
        }
        return labels;
    }

    @Override
    protected int[] getLegendColors() {
        PieDataSet set = mData.getDataSet();
        int[] colors = new int[set.getEntryCount()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = set.getColor(i);
        }
        return colors;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        if (sum <= 0) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = Math.min(content.width(), content.height()) / 2f;
        if (outside) {
            radius /= 1f + set.getValueLinePart1Length() + set.getValueLinePart2Length() / 2f;
        }
        float cx = content.centerX();
        float cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = mRotationAngle;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / sum * 360f;
            // The slice space is taken here as degrees of sweep, whereas the library takes it in
            // dp and turns it into an angle from the radius.
            float space = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + space / 2f, sweep - space, true, mPaint);
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float value = mUsePercentValues ? Math.abs(e.getValue()) / sum * 100f : e.getValue();
            String text = mData.getValueFormatter() != null
                    ? mData.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler)
                    : String.valueOf(value);
            float tx;
            float ty;
            if (outside) {
                float r1 = radius * (1f + set.getValueLinePart1Length());
                float x1 = cx + r1 * cos;
                float y1 = cy + r1 * sin;
                float x2 = x1 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(set.getColor(i));
                canvas.drawLine(cx + radius * cos, cy + radius * sin, x1, y1, mPaint);
                canvas.drawLine(x1, y1, x2, y1, mPaint);
                mTextPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                tx = x2;
                ty = y1;
            } else {
                float r = mDrawHole ? radius * 0.75f : radius * 0.6f;
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                tx = cx + r * cos;
                ty = cy + r * sin;
            }
            mTextPaint.setColor(mData.getValueTextColor());
            mTextPaint.setTextSize(dp(mData.getValueTextSize()));
            canvas.drawText(text, tx, ty, mTextPaint);
            if (mDrawEntryLabels && e.getLabel() != null) {
                mTextPaint.setColor(mEntryLabelColor);
                mTextPaint.setTextSize(dp(mEntryLabelTextSize));
                canvas.drawText(e.getLabel(), tx, ty + mTextPaint.getTextSize(), mTextPaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            // Only the white hole at half the radius is drawn, with no translucent ring around it,
            // unlike the library, which also draws a transparent circle at 55% by default.
            canvas.drawCircle(cx, cy, radius * 0.5f, mPaint);
            if (mDrawCenterText && mCenterText.length() > 0) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setColor(Color.BLACK);
                mTextPaint.setTextSize(dp(12));
                // A single drawText call puts the centre text on one baseline at the centre,
                // unlike the library, which lays it out over several lines.
                canvas.drawText(mCenterText.toString(), cx, cy, mTextPaint);
            }
        }
    }
}
