package com.tencent.android.tpush;

/**
 * Stand-in for Tencent push's operation callback (the push SDK is not served).
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int flag, String msg);
}
