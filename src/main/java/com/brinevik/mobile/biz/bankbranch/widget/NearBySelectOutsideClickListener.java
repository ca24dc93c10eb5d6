/*
 * Closes the nearby popup on a click, but only while it is still showing.
 */
package com.brinevik.mobile.biz.bankbranch.widget;

import android.view.View;

class NearBySelectOutsideClickListener implements View.OnClickListener {
    NearBySelectPopupWindow popup;

    @Override
    public void onClick(View v) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

}
