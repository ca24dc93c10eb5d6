/*
 * Implements the hybrid SM2/SM4 scheme on Bouncy Castle: a random 16-character key is
 * SM2-encrypted with the gateway public key and also used as the SM4 key for the message.
 * Responses are decrypted with SM4 alone, using the same random key the caller kept. The public
 * key is read once from the properties asset and cached in a static field; genPeriodRandomKey also
 * caches one key for a time window. Public encrypt and decrypt methods catch their errors, log
 * them and return null.
 */
package com.brinevik.mbank.util.security;

import android.content.Context;
import android.util.Base64;

import com.brinevik.mobile.component.logging.Logs;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Properties;

/**
 * 国密加解密工具：SM2 加密随机密钥，SM4 加解密报文。
 * 加密报文格式：SM2(随机密钥)的十六进制 + "|" + Base64(SM4(报文))。
 */
public class CryptoUtil {
    /** 应用配置文件（assets），网关的 SM2 公钥保存在其中 */
    public static final String CONFIG_FILE = "app_config.properties";
    /**
     * Joins the hex SM2 part and the Base64 SM4 part; neither alphabet contains this character.
     */
    public static final String SEPARATOR = "|";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * 62 letters and digits; each key character is drawn uniformly from them.
     */
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Key reused within the current period, with its creation time; both are guarded by the
     * synchronized method.
     */
    private static String periodKey;
    private static long periodKeyTime;
    private static String sm2PublicKey;

    /**
     * 生成16位随机密钥
     */
    public static String genRandomKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 生成在 period 毫秒内不变的随机密钥
     */
    public static synchronized String genPeriodRandomKey(int period) {
        long now = System.currentTimeMillis();
        // Example: with period 60000, a key made at time t is returned until t + 59999 and
        // replaced on a call at t + 60000 or later.
        if (periodKey == null || now - periodKeyTime >= period) {
            periodKey = genRandomKey();
            periodKeyTime = now;
        }
        return periodKey;
    }

    /**
     * 使用网关 SM2 公钥加密，返回十六进制密文（C1C3C2）
     */
    public static String sm2Encrypt(Context application, String plain) {
        try {
            X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
            // Domain parameters come from the named SM2 curve so the public point is decoded on
            // the right curve.
            ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
            ECPublicKeyParameters publicKey = new ECPublicKeyParameters(
                    x9.getCurve().decodePoint(Hex.decode(getSm2PublicKey(application))), domain);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(publicKey, RANDOM));
            byte[] data = plain.getBytes(UTF8);
            // C1C3C2 fixes the ciphertext part order, and the receiver must use the same order to
            // decrypt.
            return Hex.toHexString(engine.processBlock(data, 0, data.length));
        } catch (Exception e) {
            Logs.e("CryptoUtil", e.getMessage(), e);
            return null;
        }
    }

    /**
     * SM2 加密随机密钥，SM4 加密报文
     */
    public static String encryptDataWithSM(Context context, String src, String plainKey) {
        // Both halves are computed before checking, and either failing makes the whole result
        // null.
        String encryptedKey = sm2Encrypt(context, plainKey);
        String encryptedData = sm4Encrypt(plainKey, src);
        if (encryptedKey == null || encryptedData == null) {
            return null;
        }
        // Example shape: SM2 hex, then "|", then Base64 of the SM4 ciphertext.
        return encryptedKey + SEPARATOR + encryptedData;
    }

    /**
     * 使用随机密钥 SM4 解密网关返回的报文，失败返回 null
     */
    public static String decryptDataWithSM(Context context, String src, String plainKey) {
        // Only the SM4 part is needed here, because the caller already holds the plain key it
        // sent.
        return sm4Decrypt(plainKey, src);
    }

    /**
     * SM4/ECB/PKCS7 加密，返回 Base64
     */
    public static String sm4Encrypt(String key, String src) {
        try {
            byte[] out = sm4(true, key, src.getBytes(UTF8));
            // NO_WRAP keeps the Base64 on one line, so the result can sit in a single field after
            // the separator.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logs.e("CryptoUtil", e.getMessage(), e);
            return null;
        }
    }

    /**
     * SM4/ECB/PKCS7 解密 Base64 密文，失败返回 null
     */
    public static String sm4Decrypt(String key, String src) {
        try {
            // Bad Base64, a wrong key or bad padding all throw inside the try and come back as
            // null.
            return new String(sm4(false, key, Base64.decode(src, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            Logs.e("CryptoUtil", e.getMessage(), e);
            return null;
        }
    }

    /**
     * ECB with PKCS7 padding: the cipher is created per call, and the key must be 16 bytes or init
     * throws.
     */
    private static byte[] sm4(boolean encrypt, String key, byte[] in) throws Exception {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(key.getBytes(UTF8)));
        // getOutputSize is an upper bound, so out may be longer than the bytes actually produced.
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int len = cipher.processBytes(in, 0, in.length, out, 0);
        len += cipher.doFinal(out, len);
        byte[] result = new byte[len];
        // Copying only len bytes drops the spare tail; when decrypting, that tail is where the
        // removed padding was.
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }

    /**
     * Reads the asset only while the cached key is null; if the property is absent it stays null
     * and the file is read again on the next call.
     */
    public static synchronized String getSm2PublicKey(Context context) throws Exception {
        if (sm2PublicKey == null) {
            Properties properties = new Properties();
            // Errors opening or loading the asset are thrown to the caller, which in sm2Encrypt
            // means a null result.
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            sm2PublicKey = properties.getProperty("gateway.sm2.publicKey");
        }
        return sm2PublicKey;
    }
}
