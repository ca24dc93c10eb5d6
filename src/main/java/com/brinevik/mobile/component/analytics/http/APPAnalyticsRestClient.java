/*
 * Sends analytics payloads as HTTP POST requests through one shared static AsyncHttpClient. The
 * static initializer builds that client with timeouts of 20000, 20000 and 30000. Each post turns
 * the parameter string into a body, optionally passing it through the registered EncryptDelegate.
 * It then applies the configured socket factory and hostname verifier to the client and hands the
 * request and response handler over. The static setters change state that every later post reads.
 * initDefaultClient swaps in a new client but carries over the current cookie store.
 */
package com.brinevik.mobile.component.analytics.http;

import android.content.Context;

import com.brinevik.http.AsyncHttpClient;
import com.brinevik.http.ResponseHandlerInterface;
import com.brinevik.http.YTSSLSocketFactory;
import com.brinevik.http.cookie.YTCookieStore;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cookie;

/**
 *
 * <b>analytics http请求客户端</b>
 */
public class APPAnalyticsRestClient {
    private static final String LOG_TAG = "APPAnalyticsRestClient";
    /**
     * Shared by every static method here. initDefaultClient reassigns it, so a reference obtained
     * earlier from getAsyncHttpClient keeps pointing at the replaced instance.
     */
    private static AsyncHttpClient client;

    /**
     * When null, post falls back to a fresh YTSSLSocketFactory.createSocketFactory() on each call.
     */
    static SSLSocketFactory sslSocketFactory;
    /**
     * When null, post leaves whatever verifier the client already has.
     */
    static HostnameVerifier hostnameVerifier;

    static {
        client = createClient(20000, 20000, 30000, null);
    }

    /**
     * A null cookieStore selects the three-argument constructor. Otherwise the store is passed in,
     * which lets initDefaultClient keep cookies across a rebuild.
     */
    private static AsyncHttpClient createClient(int connectTimeout, int readTimeout, int writeTimeout, YTCookieStore cookieStore) {
        AsyncHttpClient asyncHttpClient;
        if (cookieStore == null)
            asyncHttpClient = new AsyncHttpClient(connectTimeout, readTimeout, writeTimeout);
        else
            asyncHttpClient = new AsyncHttpClient(connectTimeout, readTimeout, writeTimeout, cookieStore);

        asyncHttpClient.addHeader("user-agent", "android");
        asyncHttpClient.setCharset("utf-8");
        // getInstance() is reached from the static initializer, so it runs the first time this
        // class is touched.
        asyncHttpClient.setLoggingEnabled(YTBaseApplication.getInstance().isDebug());

        return asyncHttpClient;
    }

    /**
     * The context argument is not used; every request on the shared client is cancelled.
     */
    public static void cancelRequests(Context context) {
        client.cancelAllRequests();
    }

    public static void clearCookies() {
        YTCookieStore cookieStore = client.getCookieStore();
        if (cookieStore != null) {
            cookieStore.clear();
        }
    }

    public static AsyncHttpClient getAsyncHttpClient() {
        return client;
    }

    public static List<Cookie> getCookies() {
        YTCookieStore store = client.getCookieStore();
        // Gives null rather than an empty list when the client has no cookie store.
        return store != null ? store.getCookies() : null;
    }

    public static void initDefaultClient(int connectTimeout, int readTimeout, int writeTimeout) {
        // Rebuilds the client with new timeouts while reusing the existing cookie store, so stored
        // cookies survive.
        client = createClient(connectTimeout, readTimeout, writeTimeout, client == null ? null : client.getCookieStore());
    }

    /**
     * Null or blank input becomes "{}", so a body of "   " is sent as an empty JSON object.
     * Encryption happens only when both a delegate is registered and encKey is non-empty. The
     * logged text is the final, possibly encrypted, body.
     */
    private static String prepareBody(String params, String encKey) {
        if (params == null) {
            return "{}";
        }

        if (StringUtil.isBlank(params)) {
            return "{}";
        }

        if (encryptDelegate != null && !StringUtil.isEmpty(encKey)) {
            params = encryptDelegate.getEncryptString(params, encKey);
        }
        Logs.i(LOG_TAG, "接口上送报文：" + params);
        return params;
    }

    public static void post(String url, String params, ResponseHandlerInterface responseHandler, String encKey) {
        post(url, params, "application/json", responseHandler, encKey);
    }

    /**
     * The socket factory is set on every call, so setSSLSocketFactory takes effect on the next
     * post. The verifier is set only when non-null, so resetting it to null leaves the previously
     * applied one on the client.
     */
    public static void post(String url, String params, String contentType, ResponseHandlerInterface responseHandler, String encKey) {
        Logs.i(LOG_TAG, "请求地址：" + url);
        params = prepareBody(params, encKey);

        if (sslSocketFactory != null) {
            client.setSSLSocketFactory(sslSocketFactory);
        } else {
            client.setSSLSocketFactory(YTSSLSocketFactory.createSocketFactory());
        }
        if (hostnameVerifier != null) {
            client.setHostnameVerifier(hostnameVerifier);
        }
        client.post(url, params, contentType, responseHandler);
    }

    /**
     * Static and shared by all posts; null means bodies go out unencrypted.
     */
    private static EncryptDelegate encryptDelegate;

    public static void setEncryptDelegate(EncryptDelegate encryptDelegate) {
        APPAnalyticsRestClient.encryptDelegate = encryptDelegate;
    }

    public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        APPAnalyticsRestClient.hostnameVerifier = hostnameVerifier;
    }

    public static void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        APPAnalyticsRestClient.sslSocketFactory = sslSocketFactory;
    }

    /**
     * Implemented by callers to transform the outgoing body with the given key before it is sent.
     */
    public interface EncryptDelegate {
        String getEncryptString(String raw, String encKey);
    }

}
