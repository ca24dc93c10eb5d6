package com.brinevik.mobile.component.fingerprint;

/**
 * 指纹认证结果
 */
public interface AuthenticateResultCallback {

    /** 指纹匹配 */
    void onAuthenticationSucceeded();

    /** 出错（含取消、尝试次数过多），认证结束 */
    void onAuthenticationError(String error);

    /** 指纹不匹配，可以再试 */
    void onAuthenticationFailed();
}
