/*
 * Authenticates the app with the bank server's signature over the server random and yields an
 * AuthenticateInfo. HKEApi.runTask calls checkArguments before execute, so empty inputs fail with
 * an error code before the native connection is touched.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.util.Preconditions;

class AuthenticateTask extends ApiTask<AuthenticateInfo> {
    private final String appId;
    private final String serverSignature;

    AuthenticateTask(String appId, String serverSignature,
                     TaskResult.SuccessCallback<AuthenticateInfo> successCallback,
                     TaskResult.ErrorCallback errorCallback) {
        super(successCallback, errorCallback);
        this.appId = appId;
        this.serverSignature = serverSignature;
    }

    @Override
    void checkArguments() throws HKEException {
        // Each check carries its own error code, so the caller can tell which argument was empty.
        Preconditions.requireTrue(!TextUtils.isEmpty(appId), 269156353);
        Preconditions.requireTrue(!TextUtils.isEmpty(serverSignature), 269156358);
    }

    @Override
    TaskResult<AuthenticateInfo> execute(NativeApiConnection connection) {
        // getOrThrow passes a native failure straight to the caller.
        return TaskResult.success(connection.authenticate(appId, serverSignature).getOrThrow());
    }
}
