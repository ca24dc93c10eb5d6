/*
 * OkHttp interceptor that times each call around chain.proceed and logs the method, URL, status
 * and elapsed milliseconds.
 */
package com.brinevik.mobile.network.interceptor;

import com.brinevik.mobile.component.logging.Logs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录请求地址、应答状态与耗时
 */
public class HttpLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The clock starts before proceed, so the time includes later interceptors and the network
        // round trip; if proceed throws, nothing is logged.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Logs.d("HttpLogInterceptor", String.format("%s %s -> %d (%d ms)", request.method(), request.url(),
                response.code(), System.currentTimeMillis() - start));
        return response;
    }
}
