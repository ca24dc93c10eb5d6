/*
 * Forwards the popup's dismissal to its select listener, if one is set, so the caller learns it
 * closed.
 */
package com.brinevik.mobile.biz.bankbranch.widget;

import android.widget.PopupWindow;

class CitySelectDismissListener implements PopupWindow.OnDismissListener {
    CitySelectPopupWindow popup;

    @Override
    public void onDismiss() {
        if (popup.selectListener != null) {
            popup.selectListener.onPopupDismissed();
        }
    }

}
