/*
 * Unchecked wrapper carrying the cause thrown inside a success callback.
 */
package com.brinevik.mobile.network.http;

/**
 * 业务回调 onSuccess 中抛出的异常，不当作报文解析失败处理
 */
public class OnSuccessException extends RuntimeException {
    public OnSuccessException(Throwable cause) {
        super(cause);
    }
}
