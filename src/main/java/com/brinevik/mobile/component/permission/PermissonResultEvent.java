package com.brinevik.mobile.component.permission;

/**
 * 权限申请结果事件，由 {@link PermissionActivity} 经 EventBus 发出；
 * 接收方用请求码和请求方的 hashCode 认出自己的请求
 */
public class PermissonResultEvent {
    /** 请求码 */
    public int mRequsetCode;
    /** 结果码：PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC 或 RESULT_CODE_PERMISSIONS_FAIL */
    public int mResutCode;
    /** 请求方的 hashCode */
    public int mHashcode;

    public PermissonResultEvent(int requestCode, int resultCode, int hashcode) {
        this.mRequsetCode = requestCode;
        this.mResutCode = resultCode;
        this.mHashcode = hashcode;
    }
}
