/*
 * Default envelope convention: the reply's STATUS key carries the state, MSG the message, and the
 * string "1" means success.
 */
package com.brinevik.mobile.network.http;

/**
 * 默认的网关结果约定：H_STATUS 为 "1" 表示成功
 */
public class DefaultServiceResultManager implements APPResponseHandler.ServiceResultManager {
    @Override
    public String getStatusKey() {
        return "STATUS";
    }

    @Override
    public String getMessgaeKey() {
        return "MSG";
    }

    @Override
    public String getSuccessStatus() {
        return "1";
    }
}
