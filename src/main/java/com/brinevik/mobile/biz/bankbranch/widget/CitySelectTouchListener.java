/*
 * Dismisses the city popup on any touch while it shows, and returns false so the touch is not
 * consumed.
 */
package com.brinevik.mobile.biz.bankbranch.widget;

import android.view.MotionEvent;
import android.view.View;

class CitySelectTouchListener implements View.OnTouchListener {
    CitySelectPopupWindow popup;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
        return false;
    }

}
