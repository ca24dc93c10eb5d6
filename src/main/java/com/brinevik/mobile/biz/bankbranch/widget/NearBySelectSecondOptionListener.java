/*
 * Handles a tap on the second filter option: it checks that option's box alone, closes the popup,
 * then stores index 1 and passes it to the filter listener.
 */
package com.brinevik.mobile.biz.bankbranch.widget;

import android.view.View;

import com.brinevik.mobile.biz.bankbranch.R;

class NearBySelectSecondOptionListener implements View.OnClickListener {
    NearBySelectPopupWindow popup;

    @Override
    public void onClick(View v) {
        popup.fourthOptionView.setBackgroundDrawable(popup.context.getResources().getDrawable(R.drawable.website_checkbox_unselected));
        popup.firstOptionView.setBackgroundDrawable(popup.context.getResources().getDrawable(R.drawable.website_checkbox_unselected));
        popup.secondOptionView.setBackgroundDrawable(popup.context.getResources().getDrawable(R.drawable.website_checkbox_selected));
        popup.thirdOptionView.setBackgroundDrawable(popup.context.getResources().getDrawable(R.drawable.website_checkbox_unselected));
        if (popup.isShowing()) {
            popup.dismiss();
        }
        // Options count from zero, so the second option maps to 1; the value stays on the popup.
        popup.selectedIndex = 1;
        if (popup.selectListener != null) {
            popup.selectListener.onFilterSelected(popup.selectedIndex);
        }
    }
}
