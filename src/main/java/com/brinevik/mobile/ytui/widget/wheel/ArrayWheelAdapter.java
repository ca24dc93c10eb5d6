/*
 * Serves a fixed string array to a wheel by index, returning null for any index outside the array.
 * The maximum length it reports is the caller's number, not one measured from the strings.
 */
package com.brinevik.mobile.ytui.widget.wheel;

/**
 * The given strings; length is the width, in characters, the wheel reserves.
 */
public class ArrayWheelAdapter implements WheelAdapter {

    private final String[] items;
    private final int length;

    public ArrayWheelAdapter(String[] items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        return items[index];
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
