/*
 * Exposes an array of any type to the link wheel by index. The count is 0 for a null array, and
 * each text is the element's toString(). A null array, an index out of range or a null element
 * gives null text instead.
 */
package com.brinevik.mobile.ytui.widget.wheellink.adapter;

import android.content.Context;

/**
 * The given items, each shown by its toString().
 */
public class CityArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;

    public CityArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (items == null || index < 0 || index >= items.length || items[index] == null) {
            return null;
        }
        return items[index].toString();
    }
}
