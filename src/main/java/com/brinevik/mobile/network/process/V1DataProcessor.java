/*
 * Encrypts and decrypts bodies with one random key fixed at construction, handing both directions
 * to CryptoUtil together with the application instance.
 */
package com.brinevik.mobile.network.process;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;

/**
 * SM_V1：每个请求带上 SM2 加密的随机密钥，报文用该密钥 SM4 加密
 */
public class V1DataProcessor implements IDataProcessor {
    /**
     * Fixed for the life of the instance; encrypt and decrypt pass the same key.
     */
    private final String randomKey;

    public V1DataProcessor(String randomKey) {
        this.randomKey = randomKey;
    }

    @Override
    public String encrypt(String data) {
        return CryptoUtil.encryptDataWithSM(YTBaseApplication.getInstance(), data, randomKey);
    }

    @Override
    public String decrypt(String data) {
        return CryptoUtil.decryptDataWithSM(YTBaseApplication.getInstance(), data, randomKey);
    }
}
