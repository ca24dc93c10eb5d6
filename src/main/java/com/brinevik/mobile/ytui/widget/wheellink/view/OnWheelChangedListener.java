package com.brinevik.mobile.ytui.widget.wheellink.view;

/**
 * Told when the current item of a linked wheel changes.
 */
public interface OnWheelChangedListener {
    void onChanged(LinkWheelView wheel, int oldValue, int newValue);
}
