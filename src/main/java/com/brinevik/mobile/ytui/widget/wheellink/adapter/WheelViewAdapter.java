package com.brinevik.mobile.ytui.widget.wheellink.adapter;

/**
 * Items shown by a {@link com.brinevik.mobile.ytui.widget.wheellink.view.LinkWheelView}.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
