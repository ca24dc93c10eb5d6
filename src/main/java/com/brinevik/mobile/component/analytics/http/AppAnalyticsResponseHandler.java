/*
 * Turns text responses into application-level success or failure callbacks that subclasses
 * implement with just a code and a string. Failures are mapped to a single numeric code before
 * reaching onFailure(int, String). Successful bodies are checked for blankness, optionally
 * decrypted through a static delegate, and checked again for emptiness before onSuccess(String)
 * runs. The decrypt key is per instance; the delegate is shared by all instances.
 */
package com.brinevik.mobile.component.analytics.http;

import com.brinevik.http.HttpResponseException;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.http.APPResponseDecryptDelegate;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

public abstract class AppAnalyticsResponseHandler extends AppAnalyticsTextHttpResponseHandler {
    private static final String LOG_TAG = "AppAnalyticsResponseHandler";
    private String decryptKey = null;
    /**
     * Static, so setting it affects every handler in the process. While null, responses are passed
     * on as received even if a decrypt key was given.
     */
    private static APPResponseDecryptDelegate decryptDelegate;

    public AppAnalyticsResponseHandler() {
        this(null);
    }

    public AppAnalyticsResponseHandler(String decryptKey) {
        this(DEFAULT_CHARSET, decryptKey);
    }

    public AppAnalyticsResponseHandler(String encoding, String decryptKey) {
        super(encoding);
        this.decryptKey = decryptKey;
    }

    public static void setDecryptDelegate(APPResponseDecryptDelegate decryptDelegate) {
        AppAnalyticsResponseHandler.decryptDelegate = decryptDelegate;
    }

    @Override
    public void onFailure(int httpStatus, Headers headers, String response, Throwable exception) {
        Logs.e("Exception", exception.getMessage(), exception);
        int code;

        // The checks run in order. An HttpResponseException supplies its own status, an SSL peer
        // verification failure becomes -901, and any other error with status 0 becomes -900. For
        // example, a 404 from sendResponseMessage arrives as an HttpResponseException and yields
        // 404.
        if (exception instanceof HttpResponseException) {
            code = ((HttpResponseException) exception).getStatusCode();
        } else if (exception instanceof SSLPeerUnverifiedException) {
            code = -901;
        } else if (httpStatus == 0) {
            code = -900;
        } else {
            code = httpStatus;
        }

        this.onFailure(code, response);
    }

    public abstract void onFailure(int code, String response);

    /**
     * 如果请求返回是数据是密文，则会进行解密处理，并对解密后的数据判断。
     * 如果解密后的字符串为空，则解密失败，会回调onFailure(-805, response)
     */
    @Override
    public void onSuccess(int httpStatus, Headers headers, String response) {
        Logs.d(LOG_TAG, "接口返回:" + response);
        // A blank body fails with -806 before any decryption is tried.
        if (StringUtil.isBlank(response)) {
            this.onFailure(-806, response);
            return;
        }

        if (decryptKey != null) {
            // Bodies starting with "{" or "(" are treated as already plain and left untouched.
            if (decryptDelegate != null && !response.startsWith("{") && !response.startsWith("(")) {
                response = decryptDelegate.getDecryptString(response, decryptKey);
            }
        }
        // After decryption the test is only for emptiness. If the delegate returns null or "", the
        // result is onFailure(-805, ...) carrying that empty value rather than the original text.
        if (!StringUtil.isEmpty(response)) {
            Logs.d(LOG_TAG, "接口解密返回" + response);
            this.onSuccess(response);
        } else {
            Logs.e(LOG_TAG, "接口解密返回数据失败");
            this.onFailure(-805, response);
        }
    }

    public abstract void onSuccess(String response);
}
