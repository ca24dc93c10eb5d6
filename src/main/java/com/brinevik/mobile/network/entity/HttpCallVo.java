/*
 * Mutable holder of one queued request: channel, URL, a finished parameter string, its content
 * type and the handler that answers the caller. Every field starts null and has a plain getter and
 * setter.
 */
package com.brinevik.mobile.network.entity;

import com.brinevik.http.ResponseHandlerInterface;

/**
 * 握手期间排队等待发送的请求
 */
public class HttpCallVo {
    private String channel;
    private String url;
    /**
     * A single string rather than a map, so the body must already be serialized before it is
     * queued, with contentType set to match.
     */
    private String params;
    private String contentType;
    /**
     * Kept so that the request can still report to its caller once the wait ends and it is sent.
     */
    private ResponseHandlerInterface responseHandler;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public ResponseHandlerInterface getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(ResponseHandlerInterface responseHandler) {
        this.responseHandler = responseHandler;
    }
}
