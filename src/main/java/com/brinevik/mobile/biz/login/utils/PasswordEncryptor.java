/*
 * Encrypts a password with SM2 and returns the ciphertext as upper-case hex.
 */
package com.brinevik.mobile.biz.login.utils;

import cn.com.brinevik.util.sm.SM2Digest;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.security.codec.HexUtil;

public class PasswordEncryptor {

    /**
     * SM2加密，密码前加长度，补零至30位后加密
     *
     * @param password
     * @return
     */
    public static String encryptPassword(String password) {
        StringBuffer pasBuffer = new StringBuffer();
        // Builds a two-digit hex length prefix; for example, a 6-character password gives "06",
        // and the buffer becomes "06" followed by the password.
        String lengthStr = Integer.toHexString(password.length()).toUpperCase();//转换成16进制
        if (password != null && lengthStr.length() < 2) {
            pasBuffer.append("0");
        }
        pasBuffer.append(lengthStr);
        pasBuffer.append(password);
        StringBuffer hexToHexSm = new StringBuffer();
        hexToHexSm.append(HexUtil.encode(pasBuffer.toString().getBytes()));
        // Pads with zero bytes so the plain block is 32 bytes for ASCII input. With 6 characters,
        // 8 bytes are encoded, and (30 - 6) * 2 = 48 hex zeros add 24 bytes. Passwords longer than
        // 30 characters get no padding.
        int validLen = (30 - password.length()) * 2;//需补零的十六进制位数
        for (int i = 0; i < validLen; i++) {
            hexToHexSm.append("0");
        }
        // 网关的 SM2 公钥（assets/app_config.properties）；加密用不到私钥
        String publicKey;
        try {
            publicKey = CryptoUtil.getSm2PublicKey(YTBaseApplication.getInstance());
        } catch (Exception e) {
            // A key that cannot be loaded stops encryption with an unchecked exception instead of
            // returning a value.
            throw new IllegalStateException(e);
        }
        String privateKey = null;
        SM2Digest sm2Digest = new SM2Digest(publicKey, privateKey);
        sm2Digest.setType(1);
        byte[] encData2 = sm2Digest.encode(HexUtil.decode(hexToHexSm.toString()));
        StringBuffer data2Buffer = new StringBuffer();
        for (int i = 0; i < encData2.length; i++) {
            data2Buffer.append(encData2[i]);
        }
        hexToHexSm = new StringBuffer();
        // The returned string is the upper-case hex of the SM2 output bytes.
        lengthStr = HexUtil.encode(encData2).toUpperCase();
        hexToHexSm.append(lengthStr);
        return hexToHexSm.toString();
    }
}
