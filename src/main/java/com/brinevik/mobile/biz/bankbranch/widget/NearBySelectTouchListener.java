package com.brinevik.mobile.biz.bankbranch.widget;

import android.view.MotionEvent;
import android.view.View;

class NearBySelectTouchListener implements View.OnTouchListener {

    // consumes every touch except those outside the popup
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Outside touches return false so PopupWindow handles them itself. Every other touch is
        // consumed here.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

            return false;
        }
        return true;
    }

}
