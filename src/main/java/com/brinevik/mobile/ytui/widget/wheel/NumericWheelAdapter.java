/*
 * Maps wheel index i to minValue + i, so there are maxValue - minValue + 1 items and index 0 is
 * minValue; out-of-range indices give null. Each value goes through String.format when a format is
 * set, and is plain digits otherwise.
 */
package com.brinevik.mobile.ytui.widget.wheel;

/**
 * The numbers minValue..maxValue, each shown through the format (e.g. "%4d年").
 */
public class NumericWheelAdapter implements WheelAdapter {

    protected final int minValue;
    protected final int maxValue;
    protected final String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // With minValue 1 and maxValue 12 this gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        // Counts the digits of the larger magnitude and adds one for a minus sign when negatives
        // occur. For -5..120 that is 3 + 1 = 4.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int length = Integer.toString(max).length();
        return minValue < 0 ? length + 1 : length;
    }
}
