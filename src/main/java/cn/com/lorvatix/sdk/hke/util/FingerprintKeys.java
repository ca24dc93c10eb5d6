/*
 * Static helpers for a signing key in the Android keystore that is gated by fingerprint
 * authentication. isFingerprintAvailable reports whether the device can use such a key.
 * initKeyPair creates an EC P-256 pair under a caller-chosen alias, initSignature binds a
 * Signature to that private key, and sign feeds data and returns the Base64 signature, so they
 * must run in that order. A security error in initSignature or sign deletes the entry, after which
 * getPublicKeyBase64 returns an empty string.
 */
package cn.com.lorvatix.sdk.hke.util;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import cn.com.lorvatix.sdk.hke.FingerprintSecurityException;
import cn.com.lorvatix.sdk.hke.util.log.Log2;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;

public class FingerprintKeys {

    /**
     * @return 0 可用, 1 系统版本过低, 2 无指纹硬件, 3 设备未设置锁屏或未录入指纹
     */
    @SuppressLint("MissingPermission")
    public static int isFingerprintAvailable(Context context) {
        // Checks run in a fixed order, so the first failing one decides the code. An API 22 device
        // returns 1 even without a sensor, and a device with a sensor but no secure lock screen
        // returns 3.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }

        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null) {
            return 2;
        }

        if (!manager.isHardwareDetected()) {
            return 2;
        }

        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard == null) {
            return 3;
        }

        if (!keyguard.isDeviceSecure()) {
            return 3;
        }

        if (!manager.hasEnrolledFingerprints()) {
            return 3;
        }

        return 0;
    }

    public static void initKeyPair(KeyPairGenerator generator, String keyStoreName) throws FingerprintSecurityException {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlgorithmParameterSpec spec = new ECGenParameterSpec("secp256r1");

                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyStoreName,
                        KeyProperties.PURPOSE_SIGN);
                builder.setDigests(KeyProperties.DIGEST_SHA256);
                builder.setAlgorithmParameterSpec(spec);
                // The keystore refuses to use this key until the user has authenticated, which
                // ties each signature to a user authentication.
                builder.setUserAuthenticationRequired(true);
                generator.initialize(builder.build());

                // The returned pair is ignored because generateKeyPair stores it in the keystore
                // under keyStoreName, which is how the later methods find it.
                generator.generateKeyPair();
            } else {
                Log2.error(FingerprintKeys.class, "Fingerprint not support");
                throw new FingerprintSecurityException();
            }
        } catch (GeneralSecurityException e) {
            // Both catch branches log the cause at debug level and throw a fresh
            // FingerprintSecurityException that does not carry the original.
            Log2.debug(FingerprintKeys.class, "initKeyPair failed", e);
            throw new FingerprintSecurityException();
        } catch (Exception e) {
            Log2.debug(FingerprintKeys.class, "initKeyPair failed", e);
            throw new FingerprintSecurityException();
        }
    }

    public static void initSignature(KeyStore keyStore, Signature signature, String keyStoreName) throws FingerprintSecurityException {
        try {
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyStoreName, null);
            signature.initSign(privateKey);
        } catch (GeneralSecurityException e) {
            Log2.debug(FingerprintKeys.class, "initSignature failed", e);
            //出现异常删除秘钥匙对
            deleteKeyPair(keyStore, keyStoreName);
            throw new FingerprintSecurityException();
        } catch (Exception e) {
            Log2.debug(FingerprintKeys.class, "initSignature failed", e);
            throw new FingerprintSecurityException();
        }
    }

    public static String sign(KeyStore keyStore, Signature signature, byte[] toBeSign, String keyStoreName) throws FingerprintSecurityException {
        try {
            // signature must already have been initialised by initSignature and the key authorised
            // by the user. The result is Base64 without line breaks.
            signature.update(toBeSign);
            byte[] sign = signature.sign();
            return Base64.encodeToString(sign, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Log2.debug(FingerprintKeys.class, "calculateSignature failed", e);
            //出现异常删除秘钥匙对
            deleteKeyPair(keyStore, keyStoreName);
            throw new FingerprintSecurityException();
        } catch (Exception e) {
            Log2.debug(FingerprintKeys.class, "initSignature failed", e);
            throw new FingerprintSecurityException();
        }
    }

    public static String getPublicKeyBase64(KeyStore keyStore, String keyStoreName) {
        try {
            Certificate certificate = keyStore.getCertificate(keyStoreName);
            if (certificate == null) {
                // An absent alias is reported as an empty string rather than as an error.
                return "";
            }

            PublicKey ecPublicKey = certificate.getPublicKey();
            byte[] encoded = ecPublicKey.getEncoded();
            return Base64.encodeToString(encoded, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Log2.debug(FingerprintKeys.class, "publicKey failed", e);
            // The method declares no checked exceptions, so sneakyThrow lets
            // FingerprintSecurityException propagate unchecked, and callers must catch it without
            // compiler help.
            throw sneakyThrow(new FingerprintSecurityException());
        } catch (Exception e) {
            Log2.debug(FingerprintKeys.class, "publicKey failed", e);
            throw sneakyThrow(new FingerprintSecurityException());
        }
    }

    private static void deleteKeyPair(KeyStore keyStore, String keyStoreName) {
        try {
            keyStore.deleteEntry(keyStoreName);
        } catch (KeyStoreException e) {
            Log2.debug(FingerprintKeys.class, "deleteKeyPair failed", e);
        }
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }
}
