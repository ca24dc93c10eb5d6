/*
 * Encrypts text with an RSA public key taken from the X.509 certificate in the assets, using
 * PKCS#1 v1.5 padding, and returns the ciphertext as one-line Base64. getInstance builds the
 * single shared instance on its first call; later calls reuse it and ignore their context.
 */
package com.brinevik.mbank.util.security;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密：公钥取自 assets 中的 X.509 证书，RSA/ECB/PKCS1Padding，密文为 Base64
 */
public class RSACerPlus {
    public static final String CERT_FILE = "rsa_public.cer";
    private static RSACerPlus instance;
    private final PublicKey publicKey;

    private RSACerPlus(Context context) throws Exception {
        InputStream in = context.getAssets().open(CERT_FILE);
        try {
            publicKey = CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
        } finally {
            in.close();
        }
    }

    public static synchronized RSACerPlus getInstance(Context context) throws Exception {
        // If the certificate fails to load, instance stays null, so the next call reads the asset
        // again.
        if (instance == null) {
            instance = new RSACerPlus(context.getApplicationContext());
        }
        return instance;
    }

    public String doEncrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // With PKCS#1 v1.5 padding the UTF-8 input can be at most the key size in bytes minus 11.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
    }
}
