/*
 * Holds the data for a pie chart: its slices, slice colours and the value text colour and size.
 * The label text reuses the value text colour and size. No member changes showLable, so slice
 * labels stay off.
 */
package com.brinevik.mobile.component.chart.entity;

import com.brinevik.mobile.component.chart.charting.data.PieEntry;

import java.util.ArrayList;

/**
 * 饼状图数据：扇区、各扇区颜色、数值文字的颜色和大小；扇区名称默认不在扇区上绘制
 */
public class YTPieAxisValue {
    private ArrayList<PieEntry> axisDatas;
    /**
     * Slice colours, meant to go with the slices in axisDatas.
     */
    private ArrayList<Integer> colors;
    private int valueTextColor;
    private int valueTextSize;
    /**
     * No member assigns it after this initialiser, so isShowLable always returns false.
     */
    private boolean showLable = false;
    private int lableTextColor;
    private int lableTextSize;

    public YTPieAxisValue(ArrayList<PieEntry> axisDatas, ArrayList<Integer> colors, int valueTextColor, int valueTextSize) {
        this.axisDatas = axisDatas;
        this.colors = colors;
        this.valueTextColor = valueTextColor;
        this.valueTextSize = valueTextSize;
        // Label colour and size are copied from the value settings, so labels would look like the
        // values if they were ever shown.
        this.lableTextColor = valueTextColor;
        this.lableTextSize = valueTextSize;
    }

    public ArrayList<PieEntry> getAxisDatas() {
        return axisDatas;
    }

    public ArrayList<Integer> getColors() {
        return colors;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public int getValueTextSize() {
        return valueTextSize;
    }

    public boolean isShowLable() {
        return showLable;
    }

    public int getLableTextColor() {
        return lableTextColor;
    }

    public int getLableTextSize() {
        return lableTextSize;
    }
}
