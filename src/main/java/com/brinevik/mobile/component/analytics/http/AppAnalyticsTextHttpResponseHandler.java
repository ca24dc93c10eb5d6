/*
 * Converts raw byte bodies into strings using the handler's charset. The result is forwarded to
 * the string-based onSuccess and onFailure overloads, which subclasses implement.
 */
package com.brinevik.mobile.component.analytics.http;

import com.brinevik.http.AsyncLogUtil;

import java.io.UnsupportedEncodingException;

import okhttp3.Headers;

public abstract class AppAnalyticsTextHttpResponseHandler extends AppAnalyticsAsyncHttpResponseHandler {
    public AppAnalyticsTextHttpResponseHandler() {
        this("UTF-8");
    }

    public AppAnalyticsTextHttpResponseHandler(String encoding) {
        this.setCharset(encoding);
    }

    /**
     * Returns null for null bytes and for a charset name the platform does not support; the latter
     * is logged. A leading U+FEFF is removed, so a body of BOM + "{}" becomes "{}".
     */
    public static String getResponseString(byte[] stringBytes, String charset) {
        try {
            String responseString = stringBytes == null ? null : new String(stringBytes, charset);
            // strip a leading byte order mark
            return responseString != null && responseString.startsWith("\ufeff") ? responseString.substring(1) : responseString;
        } catch (UnsupportedEncodingException e) {
            AsyncLogUtil.debug("TextHttpRH", "Encoding response into string failed", e);
            return null;
        }
    }

    public abstract void onFailure(int statusCode, Headers headers, String responseString, Throwable throwable);

    /**
     * Bridges the byte-array failure callback from the base class to the string overload, decoding
     * with getCharset().
     */
    public void onFailure(int statusCode, Headers headers, byte[] responseBytes, Throwable throwable) {
        this.onFailure(statusCode, headers, getResponseString(responseBytes, this.getCharset()), throwable);
    }

    public abstract void onSuccess(int statusCode, Headers headers, String responseString);

    /**
     * Bridges the byte-array success callback the same way. A charset that cannot be decoded
     * reaches the string overload as null.
     */
    public void onSuccess(int statusCode, Headers headers, byte[] responseBytes) {
        this.onSuccess(statusCode, headers, getResponseString(responseBytes, this.getCharset()));
    }
}
