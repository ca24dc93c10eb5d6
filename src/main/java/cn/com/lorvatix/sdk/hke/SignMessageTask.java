/*
 * Signs a message with the certificate chosen by appId and certSn through the native connection,
 * using the given hash algorithm, and returns the signature string.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.util.Preconditions;

class SignMessageTask extends ApiTask<String> {
    private final String appId;
    private final String certSn;
    private final String message;
    private final String hashAlgorithm;

    SignMessageTask(String appId, String certSn, String message, String hashAlgorithm,
                            TaskResult.SuccessCallback<String> successCallback,
                            TaskResult.ErrorCallback errorCallback) {
        super(successCallback, errorCallback);
        this.appId = appId;
        this.certSn = certSn;
        this.message = message;
        this.hashAlgorithm = hashAlgorithm;
    }

    @Override
    void checkArguments() throws HKEException {
        // message and hashAlgorithm are not checked and reach the native call as given, including
        // null or empty.
        Preconditions.requireTrue(!TextUtils.isEmpty(appId), 269156361);
        Preconditions.requireTrue(!TextUtils.isEmpty(certSn), 269156362);
    }

    @Override
    TaskResult<String> execute(NativeApiConnection connection) {
        // getOrThrow turns a native failure into an exception instead of a TaskResult.
        String data = connection.signMessage(appId, certSn, message, hashAlgorithm).getOrThrow();
        return TaskResult.success(data);
    }
}
