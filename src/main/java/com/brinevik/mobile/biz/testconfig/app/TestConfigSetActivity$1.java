package com.brinevik.mobile.biz.testconfig.app;

import com.brinevik.mobile.ytui.widget.togglebutton.ToggleButtonSmart;

class TestConfigSetActivity$1 implements ToggleButtonSmart.OnToggleChanged {
    final TestConfigSetActivity activity;
    
    TestConfigSetActivity$1(TestConfigSetActivity testconfigsetactivity)
    {
        activity = testconfigsetactivity;
    }

    @Override
    public void onToggle(boolean on)
    {
        // Only updates the flag; nothing is stored until saveConfig runs.
        activity.useH5Cache = on;
    }
}
