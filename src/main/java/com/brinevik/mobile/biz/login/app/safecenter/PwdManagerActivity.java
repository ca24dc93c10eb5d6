/*
 * Shows a titled screen whose back button closes the activity. initGui looks up the views and
 * adjusts the status bar, initData sets the title, and initAction wires the click listener.
 * initGui must run before the other two, or they dereference null fields.
 */
package com.brinevik.mobile.biz.login.app.safecenter;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;

/**
 * @function 密码管理
 */

public class PwdManagerActivity extends YTBaseActivity implements View.OnClickListener {

    private View backButton;
    private TextView titleView;
    private View titleFillView;

    /**
     * 设置浅色状态栏并隐藏标题栏占位
     */
    private void initStatusBar() {
        // Light status bar icons exist only from API 23. On older devices the fill view stays
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the decor view's whole flag set with only the light
            // status bar flag.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            titleFillView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pwd_manager;
    }

    @Override
    protected void initAction() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("密码管理");
    }

    @Override
    protected void initGui() {
        backButton = findViewById(R.id.login_top_bar_iv_back);
        titleView = findViewById(R.id.login_top_bar_tv_title);
        titleFillView = findViewById(R.id.view_title_fill);
        initStatusBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_top_bar_iv_back) {
            finish();
        }
    }
}
