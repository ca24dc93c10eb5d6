/*
 * IOException that carries an HTTP status code beside its message, read back through
 * getStatusCode.
 */
package com.brinevik.http;

import java.io.IOException;

/**
 * 非 2xx 的 HTTP 应答
 */
public class HttpResponseException extends IOException {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
