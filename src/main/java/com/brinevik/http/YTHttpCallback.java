/*
 * Adapts an OkHttp Callback to a ResponseHandlerInterface: the constructor records the request's
 * URI and headers on the handler, and each outcome is forwarded so the handler gets a result call
 * followed by sendFinishMessage.
 */
package com.brinevik.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class YTHttpCallback implements Callback {

    private final ResponseHandlerInterface handler;

    public YTHttpCallback(Request request, ResponseHandlerInterface handler) {
        this.handler = handler;
        this.handler.setRequestURI(request.url().uri());
        this.handler.setRequestHeaders(request.headers());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handler.sendFailureMessage(0, null, null, e);
        handler.sendFinishMessage();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // An exception from either call is reported as a failure with status 0 and no headers or
        // body, then finish is sent.
        try {
            handler.sendResponseMessage(response);
            handler.sendFinishMessage();
        } catch (Exception e) {
            handler.sendFailureMessage(0, null, null, e);
            handler.sendFinishMessage();
            return;
        }
    }

}
