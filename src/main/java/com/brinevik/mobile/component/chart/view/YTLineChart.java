/*
 * Configures this line chart and loads one or more lines into it. Both showAxis overloads end in
 * the list form. That form sets the legend, axes and label formatters, then calls setAxisValue to
 * turn each YTLineAxisValue into a LineDataSet. Each line takes its points, label, colour, fill
 * flag and fill alpha from its own YTLineAxisValue. Axis labels come from the optional
 * YTIAxisValueFormatter, with the raw number as the fallback. The xAxis, leftAxis and legend
 * fields are reassigned on every showAxis call.
 */
package com.brinevik.mobile.component.chart.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brinevik.mobile.component.chart.charting.charts.LineChart;
import com.brinevik.mobile.component.chart.charting.components.AxisBase;
import com.brinevik.mobile.component.chart.charting.components.Legend;
import com.brinevik.mobile.component.chart.charting.components.XAxis;
import com.brinevik.mobile.component.chart.charting.components.YAxis;
import com.brinevik.mobile.component.chart.charting.data.LineData;
import com.brinevik.mobile.component.chart.charting.data.LineDataSet;
import com.brinevik.mobile.component.chart.charting.formatter.IAxisValueFormatter;
import com.brinevik.mobile.component.chart.charting.interfaces.datasets.ILineDataSet;
import com.brinevik.mobile.component.chart.entity.YTLineAxisValue;

import java.util.ArrayList;
import java.util.List;

public class YTLineChart extends LineChart {
    private XAxis xAxis;               // x轴
    private YAxis leftAxis;            // y轴
    private Legend legend;             // 图例

    public YTLineChart(Context context) {
        super(context);
    }

    public YTLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YTLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置x、y轴显示内容
     *
     * @param axisList YTLineAxisValue 线条x，y轴
     */
    private void setAxisValue(List<YTLineAxisValue> axisList) {
        // A null list skips setData, so the chart keeps earlier data under the new axis styling;
        // an empty list sets a LineData with no data sets, which clears the lines.
        if (axisList == null) {
            return;
        }

        LineData data;
        if (axisList.size() <= 0) {
            data = new LineData();
        } else {
            List<ILineDataSet> dataSets = new ArrayList<>();
            for (YTLineAxisValue axisValue : axisList) {
                // The label passed here is the text the legend shows for this line when showLegend
                // is true.
                LineDataSet set = new LineDataSet(axisValue.getAxisDatas(), axisValue.getLabel());
                // Filled lines shade the area under them in the line colour, with getFillAlpha()
                // setting how transparent that shading is.
                if (axisValue.isDrawFilled()) {
                    set.setDrawFilled(true);//设置包含的范围区域填充颜色
                    set.setFillColor(axisValue.getLineColor());
                    set.setFillAlpha(axisValue.getFillAlpha());
                } else {
                    set.setDrawFilled(false);
                }
                // The line, its point circles and their holes all share one colour, so each point
                // is drawn entirely in the line colour.
                set.setColor(axisValue.getLineColor());
                set.setCircleColor(axisValue.getLineColor());//设置开始点和结束点颜色
                set.setCircleColorHole(axisValue.getLineColor());
                dataSets.add(set);
            }
            data = new LineData(dataSets);
        }
        setData(data);
    }

    /**
     * 显示x、y轴线
     *
     * @param axisValue YTLineAxisValue 线条x，y轴
     * @param formatter YTIAxisValueFormatter 格式化线上数字样式
     * @param showLegend 是否显示图例
     */
    public void showAxis(final YTLineAxisValue axisValue, final YTIAxisValueFormatter formatter, final boolean showLegend) {
        // A null value returns before any styling; otherwise it is wrapped in a one-element list
        // so single-line and multi-line charts share one path.
        if (axisValue == null) {
            return;
        }
        List<YTLineAxisValue> axisValues = new ArrayList<>();
        axisValues.add(axisValue);
        showAxis(axisValues, formatter, showLegend);
    }

    /**
     * 显示x、y轴线 支持多条线
     *
     * @param axisValues List<YTLineAxisValue> 线条x，y轴
     * @param formatter YTIAxisValueFormatter 格式化线上数字样式
     * @param showLegend 是否显示图例
     */
    public void showAxis(List<YTLineAxisValue> axisValues, final YTIAxisValueFormatter formatter, final boolean showLegend) {
        legend = getLegend();              //得到图例对象
        legend.setEnabled(showLegend);
        getDescription().setEnabled(false);
        xAxis = getXAxis();                //得到X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(1f);
        // Granularity 1 keeps the x axis from placing labels between whole-number steps when
        // zoomed in.
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(true);       // 设置坐标轴线可见
        xAxis.setDrawGridLines(false);     // 设置网格可见（竖线）
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float xValue, AxisBase axis) {
                // Returns the caller's text when it is non-null, otherwise the float as text, so x
                // = 2 without a formatter shows "2.0"; the y formatter below follows the same
                // rule.
                if (null != formatter) {
                    String valueX = formatter.getXFormattedValue(xValue, axis);
                    if (null != valueX) {
                        return valueX;
                    }
                }
                return ""+xValue;
            }
        });
        leftAxis = getAxisLeft();          //设置显示左边的Y轴
        leftAxis.setDrawAxisLine(true);    // 设置坐标轴线可见
        leftAxis.setDrawGridLines(true);  // 设置网格可见（横线）
        leftAxis.setDrawZeroLine(true);    //有无0线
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

        getAxisRight().setEnabled(false);  //设置图表右边的y轴禁用

        setAxisValue(axisValues);
    }

}
