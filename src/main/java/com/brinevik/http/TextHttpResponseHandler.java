package com.brinevik.http;

import java.io.UnsupportedEncodingException;

import okhttp3.Headers;

/**
 * Adapts the byte-array callbacks to String callbacks, decoding with this handler's charset.
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Creates new instance with UTF-8 charset
     */
    public TextHttpResponseHandler() {
        // Delegates so that both constructors set the charset in the same way.
        this("UTF-8");
    }

    /**
     * Creates new instance with given encoding by String
     *
     * @param encoding String with encoding
     */
    public TextHttpResponseHandler(String encoding) {
        super();
        setCharset(encoding);
    }

    /**
     * Base abstract method, handles String response
     *
     * @param statusCode   http statusCode
     * @param headers      response headers
     * @param responseBody response body as string
     * @param error        throwable describing the way request failed
     */
    public abstract void onFailure(int statusCode, Headers headers, String responseBody, Throwable error);

    /**
     * Base abstract method, handles String response
     *
     * @param statusCode   http statusCode
     * @param headers      response headers
     * @param responseBody response body as string
     */
    public abstract void onSuccess(int statusCode, Headers headers, String responseBody);

    /**
     * @param statusCode   the status code of the response
     * @param headers      the headers of the response
     * @param responseBody the body of the HTTP response from the server
     * @param error        the underlying cause of the failure
     */
    @Override
    public void onFailure(int statusCode, Headers headers, byte[] responseBody, Throwable error) {
        // A null body reaches the String overload as null, not as an empty string.
        onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
    }

    /**
     * @param statusCode   the status code of the response
     * @param headers      the headers of the response
     * @param responseBody the body of the HTTP response from the server
     */
    @Override
    public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
        onSuccess(statusCode, headers, getResponseString(responseBody, getCharset()));
    }

    /**
     * Decodes bytes with the named charset. Returns null for a null array or an unsupported
     * charset name. A leading U+FEFF is dropped so callers never see a byte order mark as the
     * first character.
     */
    public static String getResponseString(byte[] stringBytes, String charset) {
        try {
            String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
            if (toReturn != null && toReturn.startsWith("\uFEFF")) {
                // Remove UTF-8 BOM marker.
                return toReturn.substring(1);
            } else {
                return toReturn;
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is logged and reported as null rather than thrown.
            AsyncLogUtil.logError("TextHttpRH", "Encoding response into string failed", e);
            return null;
        }
    }
}
