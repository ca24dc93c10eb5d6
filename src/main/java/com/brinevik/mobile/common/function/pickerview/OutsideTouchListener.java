/*
 * Consumes every touch on the view and dismisses the popup when a touch is released above the
 * ll_container child.
 */
package com.brinevik.mobile.common.function.pickerview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.brinevik.mobile.common.function.R;

/**
 * 外部触摸监听
 */
final class OutsideTouchListener implements View.OnTouchListener {

    PopupWindow popupWindow;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Example: the container top is 600, so a release at y=400 dismisses the popup and a
        // release at y=700 keeps it.
        int finalHeight = v.findViewById(R.id.ll_container).getTop();
        final int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < finalHeight) {
                popupWindow.dismiss();
            }
        }
        // Returning true for every event stops touches from reaching views underneath.
        return true;
    }
}
