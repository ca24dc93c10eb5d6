/*
 * Encrypts outgoing bodies and decrypts replies; APPResponseHandler calls decrypt only on bodies
 * that do not look like JSON.
 */
package com.brinevik.mobile.network.process;

/**
 * 请求报文加密、响应报文解密
 */
public interface IDataProcessor {
    String encrypt(String data);

    String decrypt(String data);
}
