/*
 * Signs a business message with the certificate named by certSn and returns the signature string
 * from the native layer. The caller must also supply the business server's signature over the
 * message. All four arguments are checked for emptiness first. HKEApi fills certSn only after
 * authentication or a certificate download, so before that this task fails in checkArguments.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.util.Preconditions;

class BusinessSignTask extends ApiTask<String> {
    private final String appId;
    private final String certSn;
    private final String message;
    private final String businessSignature;

    BusinessSignTask(String appId, String certSn, String message, String businessSignature,
                     TaskResult.SuccessCallback<String> successCallback,
                     TaskResult.ErrorCallback errorCallback) {
        super(successCallback, errorCallback);
        this.appId = appId;
        this.certSn = certSn;
        this.message = message;
        this.businessSignature = businessSignature;
    }

    @Override
    void checkArguments() throws HKEException {
        // Reuses the app-id code that AuthenticateTask uses, so an empty app id reports the same
        // error in both tasks.
        Preconditions.requireTrue(!TextUtils.isEmpty(appId), 269156353);
        // No downloaded certificate: the same code as an empty certificate list.
        Preconditions.requireTrue(!TextUtils.isEmpty(certSn), 269160450);
        Preconditions.requireTrue(!TextUtils.isEmpty(message), 269156361);
        Preconditions.requireTrue(!TextUtils.isEmpty(businessSignature), 269156362);
    }

    @Override
    TaskResult<String> execute(NativeApiConnection connection) {
        // The native layer signs only a text the bank's server has signed.
        return TaskResult.success(connection.signBusinessMessage(appId, certSn, message, businessSignature).getOrThrow());
    }
}
