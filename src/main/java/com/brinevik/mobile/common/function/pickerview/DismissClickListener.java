/*
 * Click handler that dismisses the PopupWindow held in its field; assign the field before any
 * click.
 */
package com.brinevik.mobile.common.function.pickerview;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 确定取消事件
 */
final class DismissClickListener implements View.OnClickListener {

    PopupWindow popupWindow;

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
