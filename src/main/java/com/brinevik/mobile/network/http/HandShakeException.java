/*
 * Checked error; APPResponseHandler passes its message to onFailure unchanged.
 */
package com.brinevik.mobile.network.http;

/**
 * 网关握手失败
 */
public class HandShakeException extends Exception {
    public HandShakeException(String message) {
        super(message);
    }
}
