package com.brinevik.mbank.app.android.application;

import com.tencent.android.tpush.XGIOperateCallback;
import com.brinevik.mobile.component.logging.Logs;

/**
 * 腾讯信鸽推送注册回调
 */
class AppApplication$1
    implements XGIOperateCallback {

    final AppApplication application;

    AppApplication$1(AppApplication application) {
        this.application = application;
    }

    /**
     * Only logs the error code, message and data object; nothing else happens on failure.
     */
    @Override
    public void onFail(Object data, int flag, String msg) {
        Logs.d("TPush", "注册失败，错误码：" + flag + ",错误信息：" + msg
                + "==设备token为===" + data);
    }

    @Override
    public void onSuccess(Object data, int flag) {
        // Logs the object passed as data.
        Logs.d("TPush", "注册成功，设备token为：" + data);
    }
}
