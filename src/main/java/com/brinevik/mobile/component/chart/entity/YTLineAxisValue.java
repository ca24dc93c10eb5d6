/*
 * Holds one line of a line chart as plain values: its points, legend label, colour and optional
 * area fill with its alpha. The values are set in the constructor and only read back through
 * getters.
 */
package com.brinevik.mobile.component.chart.entity;

import com.brinevik.mobile.component.chart.charting.data.Entry;

import java.util.List;

/**
 * 折线图的一条线：坐标点、图例名称、线的颜色、是否填充及填充透明度
 */
public class YTLineAxisValue {
    private List<Entry> axisDatas;
    private String label;
    private int lineColor;
    private boolean drawFilled;
    /**
     * Used only when drawFilled is true; the short constructor sets it to 0.
     */
    private int fillAlpha;

    public YTLineAxisValue(List<Entry> axisDatas, String label, int lineColor) {
        // Gives an unfilled line; the 0 fill alpha has no effect because drawFilled is false.
        this(axisDatas, label, lineColor, false, 0);
    }

    public YTLineAxisValue(List<Entry> axisDatas, String label, int lineColor, boolean drawFilled, int fillAlpha) {
        this.axisDatas = axisDatas;
        this.label = label;
        this.lineColor = lineColor;
        this.drawFilled = drawFilled;
        this.fillAlpha = fillAlpha;
    }

    public List<Entry> getAxisDatas() {
        return axisDatas;
    }

    public String getLabel() {
        return label;
    }

    public int getLineColor() {
        return lineColor;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }
}
