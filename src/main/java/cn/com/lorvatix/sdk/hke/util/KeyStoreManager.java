/*
 * Manages two long-lived key pairs in the Android keystore. An RSA pair is created with the legacy
 * API 18 spec under one alias, and an EC P-256 pair under a second alias on API 23 and later. The
 * constructor loads the keystore and obtains the generators. Each accessor looks its alias up and
 * generates the pair when absent, so the first call creates and stores the key and later calls
 * read it back. Failures are logged and turned into an empty string, false or null rather than
 * exceptions.
 */
package cn.com.lorvatix.sdk.hke.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import cn.com.lorvatix.sdk.hke.util.log.Log2;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Calendar;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

public class KeyStoreManager {

    private static final String TAG = "f";

    private Context context;

    /**
     * Stays null on devices below API 18 or when loading fails. The methods below then fail inside
     * their try blocks and return their empty results.
     */
    private KeyStore keyStore;

    private KeyPairGenerator rsaGenerator;

    private KeyPairGenerator ecGenerator;

    public KeyStoreManager(Context context) {
        this.context = context;

        if (supportsKeyStore()) {
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The Android keystore must be loaded, here with null parameters, before any
                // lookup.
                keyStore.load(null);

                rsaGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

                // The EC generator is fetched only on API 23 and later, matching the
                // KeyGenParameterSpec used in createEcKeyPair.
                if (supportsFingerprintKeys()) {
                    ecGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
                }
            } catch (Exception e) {
                // Any failure leaves the remaining fields null, but construction still succeeds.
                Log2.debug(TAG, "KeyStoreException failed:", e.getLocalizedMessage());
            }
        }
    }

    private static boolean supportsKeyStore() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean supportsFingerprintKeys() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    /* SE的EC私钥, 不存在时生成新的密钥对 */
    private PrivateKey getSePrivateKey() {
        if (supportsFingerprintKeys()) {
            try {
                // A stored certificate is taken as proof that the pair exists, and only then is
                // the private key read. Otherwise a new pair is generated and its private key
                // returned.
                Certificate scertificate = this.keyStore.getCertificate("CFCA_HKE_SE_KEY_STORE");
                if (scertificate != null) {
                    return (PrivateKey) this.keyStore.getKey("CFCA_HKE_SE_KEY_STORE", null);
                } else {
                    KeyPair skeypair = createEcKeyPair();
                    if (skeypair != null) {
                        return skeypair.getPrivate();
                    }
                    return null;
                }
            } catch (Exception e) {
                Log2.debug(TAG, "SEPubKey failed: " + e.getLocalizedMessage(), e);
                return null;
            }
        }
        return null;
    }

    private KeyPair createRsaKeyPair() {
        if (supportsKeyStore()) {
            Date date1 = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(date1);
            // The self-signed certificate runs from now for 20 calendar years; for example, a pair
            // created today ends 20 years later on the same date.
            calendar.add(Calendar.YEAR, 20);
            Date date2 = calendar.getTime();
            KeyPairGeneratorSpec keyPairGeneratorSpec;
            try {
                keyPairGeneratorSpec = new KeyPairGeneratorSpec.Builder(this.context)
                        .setAlias("CFCA_HKE_KEY_STORE")
                        .setSubject(new X500Principal("CN=CFCA Acquisition, O=CFCA, C=CN"))
                        .setSerialNumber(BigInteger.ONE).setStartDate(date1)//证书有效期
                        .setEndDate(date2).build();
                this.rsaGenerator.initialize(keyPairGeneratorSpec);
            } catch (InvalidAlgorithmParameterException exception) {
                Log2.error(TAG, "CreateRSAKeyPairs failed: " + exception.getLocalizedMessage());
                return null;
            }
            // generateKeyPair also stores the pair under the RSA alias, so the next
            // getKeyStorePublicKey finds the certificate instead of creating another pair.
            return this.rsaGenerator.generateKeyPair();
        }
        return null;
    }

    private KeyPair createEcKeyPair() {
        if (supportsFingerprintKeys()) {
            try {
                // Unlike the fingerprint key in FingerprintKeys, this pair needs no user
                // authentication. It allows SHA-1, SHA-256 or no digest for both signing and
                // verifying.
                KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder("CFCA_HKE_SE_KEY_STORE",
                        KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                        .setDigests(KeyProperties.DIGEST_SHA1, KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_NONE)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).build();
                this.ecGenerator.initialize(keyGenParameterSpec);
            } catch (InvalidAlgorithmParameterException e) {
                Log2.error(TAG, "CreateECCKeyPairs failed: " + e.getLocalizedMessage());
                return null;
            }
            return this.ecGenerator.generateKeyPair();
        }
        return null;
    }

    public String getKeyStorePublicKey() {
        if (supportsKeyStore()) {
            try {
                Certificate certificate = this.keyStore.getCertificate("CFCA_HKE_KEY_STORE");
                if (certificate != null) {
                    PublicKey publicKey = certificate.getPublicKey();
                    // Returns the encoded public key as Base64 without line breaks, and the same
                    // text comes back on every call once the pair exists.
                    return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
                } else {
                    KeyPair keyPair = createRsaKeyPair();
                    if (keyPair == null) {
                        return "";
                    }
                    PublicKey publicKey = keyPair.getPublic();
                    return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
                }
            } catch (Exception e) {
                // Exceptions stop here, so a missing generator or a keystore error yields an empty
                // string.
                Log2.error(TAG, "KeySotrePubKey failed: " + e.getLocalizedMessage());
            }
        }
        return "";
    }

    public String getSePublicKey() {
        if (supportsFingerprintKeys()) {
            try {
                Certificate certificate = this.keyStore.getCertificate("CFCA_HKE_SE_KEY_STORE");
                if (certificate != null) {
                    PublicKey publicKey = certificate.getPublicKey();
                    return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
                } else {
                    KeyPair keyPair = createEcKeyPair();
                    if (keyPair == null) {
                        return "";
                    }
                    PublicKey publicKey = keyPair.getPublic();
                    return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
                }
            } catch (Exception e) {
                Log2.debug(TAG, "SEPubKey failed: " + e.getLocalizedMessage(), e);
            }
        }
        return "";
    }

    public boolean isSecureHardware() {
        if (supportsFingerprintKeys()) {
            // On the first call this may create the EC pair as a side effect.
            PrivateKey privateKey = getSePrivateKey();
            if (privateKey == null) {
                return false;
            }
            try {
                KeyFactory keyFactory = KeyFactory.getInstance(privateKey.getAlgorithm(), "AndroidKeyStore");
                // KeyInfo from the keystore's KeyFactory reports where the private key lives. Any
                // error while asking counts as not being in secure hardware.
                KeyInfo keyInfo = keyFactory.getKeySpec(privateKey, KeyInfo.class);
                if (keyInfo.isInsideSecureHardware()) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * May be null when the constructor could not load the keystore. FingerprintKeys methods take a
     * KeyStore like this one as a parameter.
     */
    public KeyStore getKeyStore() {
        return keyStore;
    }

    public KeyPairGenerator getEcGenerator() {
        return ecGenerator;
    }
}
