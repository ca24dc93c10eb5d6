package com.brinevik.mobile.biz.testconfig.app;

import android.view.View;

import com.brinevik.mobile.ytui.widget.togglebutton.ToggleButtonSmart;

class TestConfigSetActivity$2 implements ToggleButtonSmart.OnToggleChanged {
    final TestConfigSetActivity activity;
    
    TestConfigSetActivity$2(TestConfigSetActivity testconfigsetactivity)
    {
        activity = testconfigsetactivity;
    }

    @Override
    public void onToggle(boolean on)
    {
        activity.useGateway = on;
        if(activity.useGateway){
            activity.gatewayChannelLayout.setVisibility(View.VISIBLE);
            // Turning the gateway on refills the app channel from the stored value, replacing any
            // unsaved edit in that field.
            activity.appChannelInput.setText(TestConfigMgr.getInstance().getAppChannel());
        } else {
            activity.gatewayChannelLayout.setVisibility(View.GONE);
        }
    }
}
