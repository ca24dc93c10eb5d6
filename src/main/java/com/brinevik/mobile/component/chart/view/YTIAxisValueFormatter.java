/*
 * Caller-supplied label callbacks for the x and y axes; returning null makes the chart show the
 * raw float.
 */
package com.brinevik.mobile.component.chart.view;

import com.brinevik.mobile.component.chart.charting.components.AxisBase;

public interface YTIAxisValueFormatter {
    public String getXFormattedValue(float value, AxisBase axisBase);

    public String getYFormattedValue(float value, AxisBase axisBase);
}
