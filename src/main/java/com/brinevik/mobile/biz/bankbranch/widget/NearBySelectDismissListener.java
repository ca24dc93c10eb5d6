/*
 * When the nearby popup closes, tells its filter listener, if set, to reset the filter.
 */
package com.brinevik.mobile.biz.bankbranch.widget;

import android.widget.PopupWindow;

class NearBySelectDismissListener implements PopupWindow.OnDismissListener {
    NearBySelectPopupWindow popup;

    @Override
    public void onDismiss() {
        if (popup.selectListener != null) {
            popup.selectListener.onFilterReset();
        }
    }

}
