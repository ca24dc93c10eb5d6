/*
 * Wraps an OkHttp client that sends GET and POST requests asynchronously and hands each result to
 * a ResponseHandlerInterface through YTHttpCallback. Configuration calls that change the client
 * build a replacement from the current one and swap it under the object lock; send reads the field
 * under the same lock, so each request uses one consistent client. Stored headers are copied onto
 * every request, and an optional cookie store is plugged in as the cookie jar at construction.
 */
package com.brinevik.http;

import com.brinevik.http.cookie.YTCookieStore;

import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 基于 OkHttp 的异步 HTTP 客户端，应答交给 {@link ResponseHandlerInterface}
 */
public class AsyncHttpClient {
    /**
     * Replaced, never mutated: each configuration change assigns a new client built from the old
     * one, and requests already enqueued keep the client they started with.
     */
    private OkHttpClient client;
    private final YTCookieStore cookieStore;
    /**
     * Insertion-ordered; adding a name again replaces its value and keeps its original position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Read only when building the POST media type.
     */
    private String charset = "utf-8";
    private boolean urlEncodingEnabled = true;

    /**
     * All three timeouts are in milliseconds.
     */
    public AsyncHttpClient(int connectTimeout, int readTimeout, int writeTimeout) {
        this(connectTimeout, readTimeout, writeTimeout, null);
    }

    public AsyncHttpClient(int connectTimeout, int readTimeout, int writeTimeout, YTCookieStore cookieStore) {
        this.cookieStore = cookieStore;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        // Without a store the client has no cookie jar, so cookies are neither saved nor sent.
        if (cookieStore != null) {
            builder.cookieJar(new YTCookieJar(cookieStore));
        }
        client = builder.build();
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setURLEncodingEnabled(boolean enabled) {
        this.urlEncodingEnabled = enabled;
    }

    public void setLoggingEnabled(boolean enabled) {
        AsyncLogUtil.setLoggingEnabled(enabled);
    }

    /**
     * newBuilder shares the connection pool and dispatcher with the old client, so interceptors
     * pile up across calls and cancelAllRequests still reaches earlier requests.
     */
    public synchronized void addInterceptor(Interceptor interceptor) {
        client = client.newBuilder().addInterceptor(interceptor).build();
    }

    public synchronized void setSSLSocketFactory(SSLSocketFactory factory) {
        // A null factory is ignored and the current client is kept.
        if (factory == null) {
            return;
        }
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    // The first X509TrustManager is paired with the factory; if none is found the
                    // client is left unchanged.
                    client = client.newBuilder().sslSocketFactory(factory, (X509TrustManager) tm).build();
                    return;
                }
            }
        } catch (Exception e) {
            // On failure the error is logged and the existing client stays in use.
            AsyncLogUtil.logError("AsyncHttpClient", "setSSLSocketFactory", e);
        }
    }

    public synchronized void setHostnameVerifier(HostnameVerifier verifier) {
        client = client.newBuilder().hostnameVerifier(verifier).build();
    }

    public YTCookieStore getCookieStore() {
        return cookieStore;
    }

    public void cancelAllRequests() {
        // The dispatcher is shared by clients rebuilt with newBuilder, so this cancels queued and
        // running calls from all of them.
        client.dispatcher().cancelAll();
    }

    public void get(String url, ResponseHandlerInterface handler) {
        send(newRequest(url).get().build(), handler);
    }

    public void post(String url, String body, String contentType, ResponseHandlerInterface handler) {
        // Example: content type "application/json" with the default charset gives
        // "application/json; charset=utf-8".
        MediaType mediaType = MediaType.parse(contentType + "; charset=" + charset);
        // A null body is sent as an empty string rather than as a POST with no body.
        RequestBody requestBody = RequestBody.create(mediaType, body == null ? "" : body);
        send(newRequest(url).post(requestBody).build(), handler);
    }

    private Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header replaces any same-named header already on the builder, so each stored name
            // appears once per request.
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    private void send(Request request, ResponseHandlerInterface handler) {
        OkHttpClient current;
        // The lock only guards reading the field; enqueueing happens outside it so a slow call
        // cannot block configuration.
        synchronized (this) {
            current = client;
        }
        current.newCall(request).enqueue(new YTHttpCallback(request, handler));
    }
}
