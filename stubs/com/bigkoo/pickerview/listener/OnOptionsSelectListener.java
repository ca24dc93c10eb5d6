package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's selection callback (called under its shrunk name a): the
 * chosen index of each wheel and the view that confirmed. Some callers implement it under its real
 * name onOptionsSelect: either one may be implemented, the other hands on to it.
 */
public interface OnOptionsSelectListener {
    default void a(int options1, int options2, int options3, View v) {
        onOptionsSelect(options1, options2, options3, v);
    }

    default void onOptionsSelect(int options1, int options2, int options3, View v) {
        a(options1, options2, options3, v);
    }
}
