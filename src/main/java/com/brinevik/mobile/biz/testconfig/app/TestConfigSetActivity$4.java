package com.brinevik.mobile.biz.testconfig.app;

import android.widget.RadioGroup;

import com.brinevik.mobile.biz.testconfig.R;

class TestConfigSetActivity$4 implements android.widget.RadioGroup.OnCheckedChangeListener {
    final TestConfigSetActivity activity;
    
    TestConfigSetActivity$4(TestConfigSetActivity testconfigsetactivity)
    {
        activity = testconfigsetactivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Maps each radio id to its crypto type string; any other id leaves cryptoType unchanged.
        // Nothing is stored here.
        if(checkedId == R.id.rb_setting_encrypt_v1)
        {
            activity.radioEncryptV1.setChecked(true);
            activity.cryptoType = "SM_V1";
        } else
        if(checkedId == R.id.rb_setting_encrypt_v2)
        {
            activity.radioEncryptV2.setChecked(true);
            activity.cryptoType = "SM_V2";
        } else
        if(checkedId == R.id.rb_setting_encrypt_other)
        {
            activity.radioEncryptOther.setChecked(true);
            activity.cryptoType = "OTHER";
        }
    }
}
