package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's selection callback (called under its shrunk name a): the
 * chosen index of each wheel and the view that confirmed.
 */
public interface OnOptionsSelectListener {
    void a(int options1, int options2, int options3, View v);
}
