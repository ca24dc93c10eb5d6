package com.brinevik.mobile.ytui.widget.wheel;

/**
 * Items shown by a {@link WheelView}.
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    /** Length of the longest item, in characters. */
    int getMaximumLength();
}
