/*
 * Shows one notice's HTML body under a fixed top-bar title, reading the body from the
 * NOTICE_CONTENT extra set by MessageNoticeManager. The work is split across the base activity's
 * hooks: initGui finds the top bar and content view, initAction wires the back button, and
 * initData fills in the text.
 */
package com.brinevik.mobile.biz.launcher.app.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.common.function.util.StatusUtil;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

public class NoticeDetailsActivity extends YTBaseActivity {
    private TopBarManage topBar;
    private TextView contentView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_notice_details;
    }

    @Override
    protected void initAction() {
        // The left top-bar button closes the screen with finish().
        topBar.setLeftButton("", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        // initAction and initData both use topBar and contentView, which only initGui assigns, so
        // they depend on initGui running first.
        Intent intent = getIntent();

        if (intent != null) {
            String title = intent.getStringExtra("NOTICE_TITLE");
            String content = intent.getStringExtra("NOTICE_CONTENT");
            // The bar always shows this fixed heading, whatever NOTICE_TITLE holds.
            topBar.initTopBarTitle("消息详情");
            // Html.fromHtml turns the notice body's markup into styled text instead of showing raw
            // tags.
            contentView.setText(Html.fromHtml(content));
        }
    }

    @Override
    protected void initGui() {
        StatusUtil.setStatusBarStyle(activity, true, true);
        View topBarView = findViewById(R.id.topBar);
        topBar = new TopBarManage(activity, topBarView);
        contentView = (TextView) findViewById(R.id.notice_details_content);

    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
