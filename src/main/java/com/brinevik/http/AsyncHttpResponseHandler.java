/*
 * Defers response callbacks to the looper of the thread that created the handler, reusing the
 * superclass for reading and dispatch. A call to sendMessage made on that looper, or on a handler
 * created on a thread with no looper, dispatches at once; otherwise the same call is posted to the
 * creating looper.
 */
package com.brinevik.http;

import android.os.Handler;
import android.os.Looper;

import com.brinevik.mobile.component.analytics.http.AppAnalyticsAsyncHttpResponseHandler;

/**
 * 应答处理基类：读取、分发逻辑同 {@link AppAnalyticsAsyncHttpResponseHandler}，
 * 但回调切回创建本对象的线程（有 Looper 时，如主线程）执行。
 */
public abstract class AsyncHttpResponseHandler extends AppAnalyticsAsyncHttpResponseHandler {
    private final Handler looperHandler;

    public AsyncHttpResponseHandler() {
        super();
        // Captured at construction, so a handler built on the main thread delivers its callbacks
        // there.
        Looper looper = Looper.myLooper();
        looperHandler = looper == null ? null : new Handler(looper);
    }

    @Override
    protected void sendMessage(final int responseMessage, final Object response) {
        // With no looper there is no thread to return to, and on the same looper posting would
        // only delay the callback.
        if (looperHandler == null || Looper.myLooper() == looperHandler.getLooper()) {
            super.sendMessage(responseMessage, response);
        } else {
            looperHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls the superclass method explicitly, because calling sendMessage here
                    // would take this override again and post forever.
                    AsyncHttpResponseHandler.super.sendMessage(responseMessage, response);
                }
            });
        }
    }
}
