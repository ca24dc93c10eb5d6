/*
 * Shows a list of safety setting entries and a back button; tapping the first entry opens
 * PwdManagerActivity. initGui binds the views and sets up the status bar. initData fills items,
 * builds the adapter and attaches it, and initAction wires the back click. Both later steps need
 * the fields that initGui sets.
 */
package com.brinevik.mobile.biz.login.app.safecenter;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.adapter.SafeCenterAdapter;
import com.brinevik.mobile.biz.login.entity.SafeCenterVo;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 安全中心
 */

public class SafeCenterActivity extends YTBaseActivity implements View.OnClickListener {

    private RecyclerView safeCenterList;
    private View backButton;
    private TextView titleView;
    private View titleFillView;
    /**
     * Backing list handed to the adapter. initData appends to it without clearing it, so a second
     * call would add the two entries again.
     */
    private List<SafeCenterVo> items = new ArrayList<>();

    /**
     * 设置浅色状态栏并隐藏标题栏占位
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the decor view's whole flag set with only the light
            // status bar flag.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            titleFillView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_safe_center;
    }

    @Override
    protected void initAction() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("安全中心");
        // Row order fixes the adapter positions: 0 is 密码管理 and 1 is 登录管理, matching the switch
        // below.
        String[] childName = {"密码管理", "登录管理"};
        for (String name : childName) {
            SafeCenterVo vo = new SafeCenterVo();
            vo.setTitle(name);
            items.add(vo);
        }
        SafeCenterAdapter adapter = new SafeCenterAdapter(items);
        adapter.setOnItemClickListener(new SafeCenterAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only position 0 has a case, so a tap on position 1 leaves the switch without
                // doing anything.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(activity, PwdManagerActivity.class);
                        startActivity(intent);
                        break;
                }

            }
        });
        safeCenterList.setAdapter(adapter);
        safeCenterList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initGui() {
        safeCenterList = findViewById(R.id.safe_center_rv);
        backButton = findViewById(R.id.login_top_bar_iv_back);
        titleView = findViewById(R.id.login_top_bar_tv_title);
        titleFillView = findViewById(R.id.view_title_fill);
        initStatusBar();
    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_top_bar_iv_back) {
            finish();
        }
    }
}
