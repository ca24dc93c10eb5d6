/*
 * Sets up this view as a pie chart, or as a ring chart when needDrawHole is true, from a
 * YTPieAxisValue. showAxis applies the chart-wide options: percent values, rotation, tap
 * highlighting and entry label style. configureData then builds the single PieDataSet with the
 * slice colours, optional outside-slice value placement and a value formatter, and loads it. The
 * legend and description are always turned off.
 */
package com.brinevik.mobile.component.chart.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brinevik.mobile.component.chart.charting.charts.PieChart;
import com.brinevik.mobile.component.chart.charting.components.Legend;
import com.brinevik.mobile.component.chart.charting.data.Entry;
import com.brinevik.mobile.component.chart.charting.data.PieData;
import com.brinevik.mobile.component.chart.charting.data.PieDataSet;
import com.brinevik.mobile.component.chart.charting.formatter.IValueFormatter;
import com.brinevik.mobile.component.chart.charting.utils.MPPointF;
import com.brinevik.mobile.component.chart.charting.utils.ViewPortHandler;
import com.brinevik.mobile.component.chart.entity.YTPieAxisValue;

public class YTPieChart extends PieChart {
    private Legend legend;             // 图例

    public YTPieChart(Context context)
    {
        super(context);
    }

    public YTPieChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public YTPieChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private void configureData(YTPieAxisValue axisValue, boolean needDrawHole, boolean needXYOutSide,
                                   final int textColor, final float textSize, final IValueFormatter formatter) {
        // Only one data set is built, so every slice comes from axisValue.getAxisDatas() and is
        // coloured from axisValue.getColors().
        PieDataSet dataSet = new PieDataSet(axisValue.getAxisDatas(), "PieDataSet"); // add entries to dataset
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(0.5f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(2f);
        dataSet.setColors(axisValue.getColors());

        if (needXYOutSide) {
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            // Leader lines to the outside values are 0.3 and 0.4 long with a hole, and 0.5 each
            // without one.
            dataSet.setValueLinePart1Length(needDrawHole?0.3f:0.5f);
            dataSet.setValueLinePart2Length(needDrawHole?0.4f:0.5f);
            // This runs after showAxis has applied isShowLable(), so placing values outside always
            // hides the slice labels, whatever that flag says.
            setDrawEntryLabels(false);
        }

        PieData data = new PieData(dataSet); // create pie data object

        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Falls back to the plain number when there is no formatter or it returns null,
                // e.g. 12.5 shows as "12.5".
                if (null != formatter) {
                    String text = formatter.getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
                    if (null != text) {
                        return text;
                    }
                }
                return ""+value;
            }
        });

        data.setValueTextSize(textSize);
        data.setValueTextColor(textColor);

        setData(data);
        // Clearing highlights keeps a slice selected under the old data from staying pushed out by
        // the selection shift set above.
        highlightValues(null);             // undo all highlights
        invalidate();
    }

    /**
     * “饼图(Pie Chart)”
     *
     * @param contentIsPercent 显示百分比为true;否则显示数字
     * @param needDrawHole 饼图和环图切换, false显示饼图
     * @param needXYOutSide 显示外层字体(字体和颜色在axisValue中配置), false显示内层字体
     * @param axisValue 饼图输入数据
     * @param formatter 显示值格式化
     */
    public void showAxis(boolean contentIsPercent, boolean needDrawHole, boolean needXYOutSide,
                                 YTPieAxisValue axisValue, final IValueFormatter formatter) {
        legend = getLegend();              //得到图例对象
        legend.setEnabled(false);        //设置图例是否显示
        getDescription().setEnabled(false);                  //设置描述
        setDrawCenterText(true);//中心是否绘制文字
        setUsePercentValues(contentIsPercent); //百分位制显示。
        setExtraOffsets(5f, 5f, 5f, 5f);              // 饼状图的偏移，相对于左上、上、右、下的偏移量

        // A coefficient this close to 1 lets a flung pie keep turning for a while before it stops.
        setDragDecelerationFrictionCoef(0.95f);
        setDrawHoleEnabled(needDrawHole);//中心是否画空心圆
        setRotationAngle(0);//起始角度
        setRotationEnabled(true);//可否旋转转动
        setHighlightPerTapEnabled(true);//点击某一项是否突出显示

        // 标签是否绘制,标签的颜色和字体大小
        setDrawEntryLabels(axisValue.isShowLable());
        setEntryLabelColor(axisValue.getLableTextColor());
        setEntryLabelTextSize(axisValue.getLableTextSize());

        // axisValue must not be null: its getters are called here and in configureData without any
        // check.
        configureData(axisValue, needDrawHole, needXYOutSide, axisValue.getValueTextColor(),
                axisValue.getValueTextSize(), formatter);
    }
}
