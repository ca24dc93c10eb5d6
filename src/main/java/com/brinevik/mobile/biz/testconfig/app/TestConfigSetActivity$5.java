package com.brinevik.mobile.biz.testconfig.app;

import com.brinevik.mobile.ytui.widget.togglebutton.ToggleButtonSmart;

class TestConfigSetActivity$5 implements ToggleButtonSmart.OnToggleChanged {
    final TestConfigSetActivity activity;

    TestConfigSetActivity$5(TestConfigSetActivity testconfigsetactivity)
    {
        activity = testconfigsetactivity;
    }

    @Override
    public void onToggle(boolean on)
    {
        // Flag only. saveConfig later applies it to analytics for the running session.
        activity.useAnalytics = on;
    }
}
