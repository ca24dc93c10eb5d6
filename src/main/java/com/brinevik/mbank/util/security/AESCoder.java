/*
 * Encrypts and decrypts with AES in GCM mode, using a fresh random IV for every encryption and
 * prepending it to the ciphertext. decrypt expects that same layout, reading the IV from the front
 * of its input, so output from encrypt goes back through decrypt unchanged. Both methods build a
 * new Cipher per call, so they share no state.
 */
package com.brinevik.mbank.util.security;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（AES/GCM/NoPadding），密钥为 16、24 或 32 字节；密文以随机的 12 字节 IV 开头
 */
public class AESCoder {
    private static final String KEY_ALGORITHM = "AES";
    private static final String CIPHER_ALGORITHM = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    /**
     * 还原密钥
     */
    public static Key toKey(byte[] key) {
        // The key length is not checked here; a length AES does not accept fails later, in
        // Cipher.init.
        return new SecretKeySpec(key, KEY_ALGORITHM);
    }

    public static byte[] encrypt(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on every call keeps two encryptions of the same data under one key from
        // producing equal output.
        new SecureRandom().nextBytes(iv);
        // 128 is the GCM authentication tag length in bits, so doFinal appends 16 tag bytes to the
        // ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(data);
        // Example: 20 bytes of data give 20 + 16 = 36 bytes from doFinal, and the output is 12 +
        // 36 = 48 bytes with the IV first.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return out;
    }

    public static byte[] decrypt(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        // The IV is read from the first 12 bytes, matching the layout encrypt writes.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
        // doFinal checks the tag over the remaining bytes and throws if the data or key do not
        // match.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
