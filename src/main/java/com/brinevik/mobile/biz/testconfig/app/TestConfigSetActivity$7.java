package com.brinevik.mobile.biz.testconfig.app;

import android.content.DialogInterface;

class TestConfigSetActivity$7
    implements android.content.DialogInterface.OnClickListener
{

    final TestConfigSetActivity activity;

    TestConfigSetActivity$7(TestConfigSetActivity testconfigsetactivity)
    {
        activity = testconfigsetactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Closes the dialog without changing any field or setting.
        dialog.dismiss();
    }
}
