/*
 * Closes a Closeable while ignoring null input and any IOException or RuntimeException from close,
 * so it can sit in finally blocks without raising its own error.
 */
package com.brinevik.mobile.framework.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 安全关闭工具
 */
public class SafeCloseUtils {

    private SafeCloseUtils() {
    }

    /**
     * 关闭资源，忽略 null 与关闭时的异常
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // 关闭失败无需处理
        } catch (RuntimeException e) {
            // 关闭失败无需处理
        }
    }
}
