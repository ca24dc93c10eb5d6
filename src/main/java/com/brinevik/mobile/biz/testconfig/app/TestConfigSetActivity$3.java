package com.brinevik.mobile.biz.testconfig.app;

import com.brinevik.mobile.ytui.widget.togglebutton.ToggleButtonSmart;

class TestConfigSetActivity$3 implements ToggleButtonSmart.OnToggleChanged {
    final TestConfigSetActivity activity;

    TestConfigSetActivity$3(TestConfigSetActivity testconfigsetactivity)
    {
        activity = testconfigsetactivity;
    }

    @Override
    public void onToggle(boolean on)
    {
        // When on, the crypto type saved is "NULL"; when off, saveConfig writes "SM_V2".
        activity.useNullCrypto = on;
    }
}
