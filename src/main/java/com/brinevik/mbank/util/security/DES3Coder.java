/*
 * Triple-DES in CBC mode with PKCS5 padding, with Base64 text on the ciphertext side and UTF-8 on
 * the plain side. The key and IV are static strings that initDESCode must set before encode or
 * decode; until then both throw IllegalStateException. Each call builds a fresh Cipher from those
 * strings, so the only shared state is the key and IV pair.
 */
package com.brinevik.mbank.util.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加解密（DESede/CBC/PKCS5Padding），密文为 Base64。先 initDESCode 设置 24 字节密钥与 8 字节向量
 */
public class DES3Coder {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static String secretKey;
    private static String iv;

    /**
     * Replaces the key and IV for all later calls in the process; nulls put the coder back into
     * the uninitialized state.
     */
    public static void initDESCode(String key, String ivParam) {
        secretKey = key;
        iv = ivParam;
    }

    public static String encode(String plainText) throws Exception {
        // NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decode(String encryptText) throws Exception {
        // Bad Base64, a mismatched key or IV, or bad padding throw to the caller.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.NO_WRAP)), UTF8);
    }

    private static Cipher cipher(int mode) throws Exception {
        if (secretKey == null || iv == null) {
            throw new IllegalStateException("DES3Coder not initialized");
        }
        SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // DESedeKeySpec uses the first 24 bytes of the UTF-8 key and throws if there are fewer;
        // the IV must encode to exactly 8 bytes or init fails.
        cipher.init(mode, factory.generateSecret(new DESedeKeySpec(secretKey.getBytes(UTF8))),
                new IvParameterSpec(iv.getBytes(UTF8)));
        return cipher;
    }
}
