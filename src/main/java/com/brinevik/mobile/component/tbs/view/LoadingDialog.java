/*
 * A loading dialog built in code: a dark, semi-transparent vertical panel with a spinning progress
 * bar above a white tip line whose text setTip changes. It ignores back presses and outside
 * touches, so it closes only through an explicit dismiss.
 */
package com.brinevik.mobile.component.tbs.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 文档加载提示框：转圈和一行提示文字，不可取消
 */
public class LoadingDialog extends Dialog {
    private final TextView tipView;

    public LoadingDialog(Activity activity) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // 16 dp of padding in pixels; at density 3.0 this is 48 px, and the tip line gets half of
        // that above it.
        int padding = (int) (16 * density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.argb(200, 0, 0, 0));
        content.addView(new ProgressBar(activity));
        tipView = new TextView(activity);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(0, padding / 2, 0, 0);
        content.addView(tipView);
        setContentView(content);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the panel's own color visible; getWindow can
        // return null, so it is checked first.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }
}
