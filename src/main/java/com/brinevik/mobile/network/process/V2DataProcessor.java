/*
 * An outgoing body becomes the token, CryptoUtil.SEPARATOR and the SM4 ciphertext; a reply is
 * passed whole to sm4Decrypt with the same key, and no token is stripped.
 */
package com.brinevik.mobile.network.process;

import com.brinevik.mbank.util.security.CryptoUtil;

/**
 * SM_V2：握手得到的令牌 + "|" + 用握手密钥 SM4 加密的报文
 */
public class V2DataProcessor implements IDataProcessor {
    private final String randomKey;
    private final String token;

    public V2DataProcessor(String randomKey, String token) {
        this.randomKey = randomKey;
        this.token = token;
    }

    @Override
    public String encrypt(String data) {
        String encrypted = CryptoUtil.sm4Encrypt(randomKey, data);
        // A null ciphertext yields null, not a token with nothing after the separator.
        return encrypted == null ? null : token + CryptoUtil.SEPARATOR + encrypted;
    }

    @Override
    public String decrypt(String data) {
        return CryptoUtil.sm4Decrypt(randomKey, data);
    }
}
