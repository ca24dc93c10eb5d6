/*
 * Stores the clicked checkbox's state in the activity's checkState, 1 when checked and 0
 * otherwise, for SureDialogListener to read.
 */
package com.brinevik.mobile.biz.h5.container;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxListener implements View.OnClickListener {

    WebViewActivity activity;

    @Override
    public void onClick(View v) {
        boolean isChecked = ((CheckBox)v).isChecked();
        if(isChecked){
            activity.checkState = 1;
        }else{
            activity.checkState = 0;
        }
    }
}
