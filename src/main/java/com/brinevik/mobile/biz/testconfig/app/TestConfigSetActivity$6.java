package com.brinevik.mobile.biz.testconfig.app;

import android.widget.EditText;

class TestConfigSetActivity$6 implements AddrListClickListener {
    final TestConfigSetActivity activity;
    final String[] addresses;
    final int target;

    TestConfigSetActivity$6(TestConfigSetActivity owner, String[] addressList, int pickTarget)
    {
        activity = owner;
        addresses = addressList;
        target = pickTarget;
    }

    @Override
    public void onAddressPicked(int position)
    {
        EditText et;
        // position must be a valid index into addresses; the adapter passes its row index.
        String s = addresses[position];
        // 目标位置:1服务2资源3采集
        if(1 == target) {
            et = activity.serviceUrlInput;
            et.setText(s);
        } else if (2 == target){
            et = activity.resourceUrlInput;
            et.setText(s);
        } else if (3 == target){
            et = activity.collectUrlInput;
            et.setText(s);
        }

        activity.addrPickerDialog.dismiss();
    }
}
