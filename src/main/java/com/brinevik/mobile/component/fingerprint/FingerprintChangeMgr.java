/*
 * Uses an AES key in the Android Keystore to tell whether the device's enrolled fingerprints have
 * changed since a baseline was recorded. The key requires user authentication, and Android
 * permanently invalidates such a key when the fingerprint enrollment changes. A lazily created
 * singleton prepares the keystore, key generator and cipher once, on API 23 and above. startRecord
 * creates the key if it is absent, isRecordChange tries to initialise the cipher with it,
 * updateRecord regenerates it to accept the current set, and clearRecord deletes it. All of these
 * use recordName as the key alias. On older API levels, or when setup failed, the public methods
 * return without touching the keystore.
 */
package com.brinevik.mobile.component.fingerprint;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;

import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * 指纹变化管理器
 *
 */

public class FingerprintChangeMgr {

    /**
     * These three stay null below API 23 or when initKeyStore fails part way, which is why the
     * public methods check all three before use.
     */
    private KeyStore keyStore;
    private Cipher cipher;
    private KeyGenerator keyGenerator;

    /**
     * Alias of the keystore entry; it defaults to "fpkey." followed by the application id, and
     * setRecrodName replaces it.
     */
    private String recordName;

    /**
     * Created on the first getInstance call and then reused.
     */
    private static FingerprintChangeMgr instance;

    private FingerprintChangeMgr(){
        recordName = "fpkey" + "." + AndroidUtil.getApplicationId(YTBaseApplication.getInstance());
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            initKeyStore();
        }
    }

    /**
     * Fields are assigned in order, so a failure at the generator or cipher step leaves the
     * earlier fields set and the later ones null; the exception is swallowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | NoSuchPaddingException e) {
        }
    }

    /**
     * Only KeyPermanentlyInvalidatedException counts as a change; any other InvalidKeyException,
     * such as a user-not-authenticated error, returns false.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isKeyInvalidated(SecretKey key){
        boolean result = false;
        try{
            cipher.init(Cipher.ENCRYPT_MODE, key);
        }catch(KeyPermanentlyInvalidatedException e){
            result = true;
        }catch (InvalidKeyException e){}
        return result;
    }

    /**
     * Builds an encrypt/decrypt key under recordName that uses CBC with PKCS7 and requires user
     * authentication; generating it again under the same alias replaces the entry, which is how
     * updateRecord resets the baseline.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean createKey() {
        try {
            // An Android Keystore must be loaded before any entry can be read or written, so each
            // helper loads it with null first.
            keyStore.load(null);
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(recordName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build();
            keyGenerator.init(spec);
            keyGenerator.generateKey();
            return true;
        } catch (CertificateException |
                NoSuchAlgorithmException |
                IOException |
                InvalidAlgorithmParameterException |
                IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any keystore error is reported as "no key", which leads startRecord to try creating one.
     */
    private boolean hasKey(){
        boolean result = false;
        try {
            keyStore.load(null);
            if(keyStore.isKeyEntry(recordName)){
                result = true;
            }
        }catch (IllegalStateException
                |KeyStoreException
                |NoSuchAlgorithmException
                |CertificateException
                |IOException e){}

        return result;
    }

    /**
     * Returns null both when the alias is missing and when loading fails, so isRecordChange treats
     * either case as "not recording".
     */
    private SecretKey loadKey(){
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(recordName, null);
            return key;
        } catch (NoSuchAlgorithmException
                | CertificateException
                | IOException
                | KeyStoreException
                | UnrecoverableKeyException
                | IllegalStateException e){}
        return null;
    }

    /**
     * Errors are ignored, so clearRecord gives no sign of whether the entry was removed.
     */
    private void deleteKey(){
        try {
            keyStore.load(null);
            keyStore.deleteEntry(recordName);
        } catch (NoSuchAlgorithmException
                | CertificateException
                | IOException
                | KeyStoreException
                | IllegalStateException e){
        }
    }


    public static FingerprintChangeMgr getInstance(){
        if(instance == null){
            instance = new FingerprintChangeMgr();
        }
        return instance;
    }

    /**
     * 清理指纹记录
     */
    public void clearRecord(){
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if(keyStore == null){
                return;
            }
            deleteKey();
        }
    }

    /**
     * 判断指纹记录是否变化
     * @return true:发生变化；false:未发生变化/未监听
     */
    public boolean isRecordChange(){
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // 未初始化不进行验证
            if(keyStore == null || keyGenerator == null || cipher == null){
                return false;
            }
            SecretKey key = loadKey();
            if(key == null){
                // 未开启过记录
                return false;
            }else{
                return isKeyInvalidated(key);
            }
        }else{
            return false;
        }
    }

    /**
     * 设置监听key
     * @param recrodName 指纹记录Key
     */
    public void setRecrodName(String recrodName) {
        this.recordName = recrodName;
    }

    /**
     * 开始检测指纹
     */
    public void startRecord(){
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if(keyStore == null || keyGenerator == null || cipher == null){
                return;
            }
            // A key is created only when none exists, so an existing baseline is kept and later
            // enrollment changes can still be detected.
            if(!hasKey()){
                createKey();
            }
        }
    }

    /**
     * 更新指纹记录
     * @return true:更新成功；false：更新失败
     */
    public boolean updateRecord(){
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // 未初始化不进行验证
            if(keyStore == null || keyGenerator == null || cipher == null){
                // Unsupported or uninitialised setups report success, so callers do not treat them
                // as a failed update.
                return true;
            }

            // Regenerating the key accepts the current fingerprint set, so isRecordChange returns
            // false again until the next enrollment change.
            return createKey();
        }else{
            return true;
        }
    }
}
