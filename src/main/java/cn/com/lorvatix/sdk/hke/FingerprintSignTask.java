/*
 * Signs with a fingerprint-bound key. It reads the key alias and auth info from the native layer,
 * signs the info bytes with the Keystore key through FingerprintKeys.sign, then hands that signed
 * data to the native signMessageByFingerprint with appId and certSn. The native result string
 * becomes the task result.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.FingerprintKeys;
import cn.com.lorvatix.sdk.hke.util.Preconditions;

import java.security.KeyStore;
import java.security.Signature;

import lombok.SneakyThrows;

class FingerprintSignTask extends ApiTask<String> {
    private final String appId;
    private final String certSn;
    private final java.security.Signature signature;
    private final java.security.KeyStore keyStore;

    FingerprintSignTask(String appId, String certSn, Signature signature, KeyStore keyStore,
                        TaskResult.SuccessCallback<String> successCallback,
                        TaskResult.ErrorCallback errorCallback) {
        super(successCallback, errorCallback);
        this.appId = appId;
        this.certSn = certSn;
        this.signature = signature;
        this.keyStore = keyStore;
    }

    @Override
    void checkArguments() throws HKEException {
        // keyStore is not validated here; only appId, certSn and signature are.
        Preconditions.requireTrue(!TextUtils.isEmpty(appId), 269156361);
        Preconditions.requireTrue(!TextUtils.isEmpty(certSn), 269156362);
        Preconditions.requireNonNull(signature, 269156364);
    }

    @Override
    @SneakyThrows
    TaskResult<String> execute(NativeApiConnection connection) {
        // The alias and the auth info each have their own precondition code, so an empty value can
        // be told apart in the error.
        String alias = connection.getFingerprintAlias();
        Preconditions.requireTrue(!TextUtils.isEmpty(alias), 269090819);

        String info = connection.getFingerprintAuthInfo();
        Preconditions.requireTrue(!TextUtils.isEmpty(info), 269090817);

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        String signedData = FingerprintKeys.sign(keyStore, signature, info.getBytes(), alias);

        // This local shadows the signature field, so from here on "signature" means the native
        // JniResult, not the java.security.Signature.
        JniResult<String> signature = connection.signMessageByFingerprint(appId, certSn, signedData);
        if (signature.isSuccess()) {
            return TaskResult.success(signature.getOrThrow());
        } else {
            throw signature.getException();
        }
    }
}
