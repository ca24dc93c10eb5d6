/*
 * Shows one bank branch's details, taken from the Serializable extra "websitInfo", and opens
 * WebsiteRouteMapActivity with that branch's latitude and longitude when the route button is
 * tapped. initGui sets up a top bar whose back button finishes the page. initAction wires the
 * route button. initData reads the extra and fills the text views, and it closes the page if the
 * extra is missing.
 */
package com.brinevik.mobile.biz.bankbranch.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.entity.website.WebsiteInfo;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

/**
 * 网点详情：名称、类型、地址、电话、营业时间、交通；"路线"打开从当前位置到网点的路线规划
 */
public class WebsitDetailActivity extends YTBaseActivity {

    /**
     * Stays null until initData reads the extra, and after that only when the extra was missing.
     */
    private WebsiteInfo websiteInfo;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_websit_detail;
    }

    @Override
    protected void initGui() {
        TopBarManage topBarManage = new TopBarManage(this, findViewById(R.id.topBar));
        topBarManage.initTopBarTitle("网点详情");
        topBarManage.setLeftButton("", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initAction() {
        findViewById(R.id.btn_websit_detail_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a branch there are no coordinates to pass, so a tap is ignored.
                if (websiteInfo == null) {
                    return;
                }
                Intent intent = new Intent(activity, WebsiteRouteMapActivity.class);
                // The route page gets the coordinates under the keys "latitude" and "longitude".
                intent.putExtra("latitude", websiteInfo.getLatitude());
                intent.putExtra("longitude", websiteInfo.getLongitude());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        websiteInfo = (WebsiteInfo) getIntent().getSerializableExtra("websitInfo");
        // With no branch the page finishes and returns before the setText calls, each of which
        // would dereference the null branch.
        if (websiteInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_websit_detail_name)).setText(websiteInfo.getName());
        ((TextView) findViewById(R.id.tv_websit_detail_type)).setText(websiteInfo.getType() == null ? "" : websiteInfo.getTypeName());
        ((TextView) findViewById(R.id.tv_websit_detail_address)).setText(websiteInfo.getAddress());
        ((TextView) findViewById(R.id.tv_websit_detail_tel)).setText(websiteInfo.getTel());
        ((TextView) findViewById(R.id.tv_websit_detail_time)).setText(websiteInfo.getServiceTime());
        ((TextView) findViewById(R.id.tv_websit_detail_traffic)).setText(websiteInfo.getTraffic());
    }
}
