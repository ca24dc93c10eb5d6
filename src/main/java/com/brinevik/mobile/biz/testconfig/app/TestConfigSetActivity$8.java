package com.brinevik.mobile.biz.testconfig.app;

import android.content.DialogInterface;

class TestConfigSetActivity$8
    implements android.content.DialogInterface.OnClickListener
{

    final TestConfigSetActivity activity;

    TestConfigSetActivity$8(TestConfigSetActivity testconfigsetactivity)
    {
        activity = testconfigsetactivity;
    }

    /**
     * Does nothing; AlertDialog closes itself after a button press.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
