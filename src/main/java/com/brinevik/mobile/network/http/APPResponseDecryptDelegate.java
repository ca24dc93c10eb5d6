/*
 * Installed once, statically, through APPResponseHandler.setDecryptDelegate, and shared by all
 * handlers.
 */
package com.brinevik.mobile.network.http;

/**
 * 响应报文解密委托
 */
public interface APPResponseDecryptDelegate {
    String getDecryptString(String src, String key);
}
