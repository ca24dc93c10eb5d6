/*
 * Public grid-style password field. It runs the grid setup after construction and exposes the
 * protected grid drawing settings of its parents as public methods. The static bounds 5 and 10
 * match the range GridPainterEditText enforces on the cell count, which falls back to 6 outside
 * that range.
 */
package com.lorvatix.mobile.sipedit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 网格式输入框
 *
 */
public class GridSipEditText extends SipEditText {

    public GridSipEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Grid setup runs only after the parent constructor has finished.
        initGrid();
    }

    public GridSipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGrid();
    }

    /**
     * These limits mirror the checks in GridPainterEditText.measureCells and setGridNumber.
     */
    public static int getMaxGridNumber() {
        return 10;
    }

    public static int getMinGridNumber() {
        return 5;
    }

    /**
     * Each override here only calls the parent, widening protected access to public.
     */
    @Override
    public int getGridNumber() {
        return super.getGridNumber();
    }

    @Override
    public void setEncryptShowedCharacter(String character) {
        super.setEncryptShowedCharacter(character);
    }

    @Override
    public void setGridColor(int color) {
        super.setGridColor(color);
    }

    @Override
    public void setGridNumber(int num) {
        super.setGridNumber(num);
    }

    @Override
    public void setGridRimWidth(int width) {
        super.setGridRimWidth(width);
    }

    @Override
    public void setNodeColor(int color) {
        super.setNodeColor(color);
    }

    @Override
    public void setTextSize(int size) {
        super.setTextSize(size);
    }
}
