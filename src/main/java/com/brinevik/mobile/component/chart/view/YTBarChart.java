/*
 * Configures this bar chart for a single unlabeled data set and loads the given entries into it.
 * showAxis turns off the legend and description, styles the bottom x axis and left y axis, and
 * hides the right axis. It installs label formatters that ask the caller's YTIAxisValueFormatter
 * first and fall back to the raw number. It then hands the entries to setAxisValue, which builds
 * the BarData, clears highlights and redraws. Axis styling runs before the null check on the
 * entries, so a null list restyles the chart but keeps whatever data it already had.
 */
package com.brinevik.mobile.component.chart.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brinevik.mobile.component.chart.charting.charts.BarChart;
import com.brinevik.mobile.component.chart.charting.components.AxisBase;
import com.brinevik.mobile.component.chart.charting.components.Legend;
import com.brinevik.mobile.component.chart.charting.components.XAxis;
import com.brinevik.mobile.component.chart.charting.components.YAxis;
import com.brinevik.mobile.component.chart.charting.data.BarData;
import com.brinevik.mobile.component.chart.charting.data.BarDataSet;
import com.brinevik.mobile.component.chart.charting.data.BarEntry;
import com.brinevik.mobile.component.chart.charting.formatter.IAxisValueFormatter;
import com.brinevik.mobile.component.chart.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class YTBarChart extends BarChart {
    private XAxis xAxis;               // x轴
    private YAxis leftAxis;            // y轴
    private Legend legend;             // 图例

    public YTBarChart(Context context) {
        super(context);
    }

    public YTBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YTBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置x、y轴显示内容
     *
     * @param axisDatas BarEntry(Float x, Float y)
     */
    private void setAxisValue(List<BarEntry> axisDatas) {
        // A null list leaves the current data in place; an empty list still builds an empty data
        // set and replaces the data.
        if (axisDatas == null) {
            return;
        }

        BarDataSet set = new BarDataSet(axisDatas, "");
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(0.9f);
        setData(data);
        // Passing null drops any bar highlighted under the previous data, and invalidate() then
        // asks the view to redraw with the new data.
        highlightValues(null);
        invalidate();
    }

    public void showAxis(List<BarEntry> values, final YTIAxisValueFormatter formatter) {
        legend = getLegend();           //得到图例对象
        legend.setEnabled(false);        //设置图例是否显示
        getDescription().setEnabled(false);

        setDrawBarShadow(false);
        setDrawValueAboveBar(true);
        setDrawGridBackground(false);

        xAxis = getXAxis();                       //得到X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //X轴显示在图表底部(BOTH_SIDED 两边 BOTTOM底部 BOTTOM_INSIDE底部内侧 TOP顶部 TOP_INSIDE顶部内侧)
        xAxis.setDrawGridLines(false);   //设置是否显示网格
        // Granularity 1 keeps x labels on whole-number steps, and up to seven of them are drawn
        // rotated 45 degrees.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setDrawAxisLine(true);             // 设置坐标轴线可见
        xAxis.setDrawGridLines(false);           // 设置网格可见（竖线）
        xAxis.setLabelRotationAngle(45);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float xValue, AxisBase axis) {
                // Uses the caller's text only when a formatter exists and returns non-null;
                // otherwise the float is shown as is, e.g. x = 3 shows as "3.0".
                if (null != formatter) {
                    String valueX = formatter.getXFormattedValue(xValue, axis);
                    if (null != valueX) {
                        return valueX;
                    }
                }
                return ""+xValue;
            }
        });

        leftAxis = getAxisLeft();                 //设置显示左边的Y轴
        leftAxis.setDrawAxisLine(true);           // 设置坐标轴线可见
        leftAxis.setDrawGridLines(true);         // 设置网格可见（横线）
        leftAxis.setDrawZeroLine(true);           //有无0线
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float yValue, AxisBase axis) {
                if (null != formatter) {
                    String valueY = formatter.getYFormattedValue(yValue, axis);
                    if (null != valueY) {
                        return valueY;
                    }
                }
                return ""+yValue;
            }
        });
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Keeps 15 percent of the axis range free above the tallest bar, leaving room for the
        // values drawn above the bars.
        leftAxis.setSpaceTop(15f);
        getAxisRight().setEnabled(false);         //设置图表右边的y轴禁用

        setAxisValue(values);
    }

}
