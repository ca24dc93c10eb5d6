package com.brinevik.mobile.component.permission;

/**
 * Posted on EventBus by {@link PermissionActivity} when a permission request ends: the caller's
 * request code, the result (PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC or _FAIL) and the hash
 * the caller gave to tell its own requests apart.
 */
public class PermissonResultEvent {

    public int mRequsetCode;
    public int mResutCode;
    public int mHashcode;

    public PermissonResultEvent(int requestCode, int resultCode, int hashcode) {
        this.mRequsetCode = requestCode;
        this.mResutCode = resultCode;
        this.mHashcode = hashcode;
    }
}
