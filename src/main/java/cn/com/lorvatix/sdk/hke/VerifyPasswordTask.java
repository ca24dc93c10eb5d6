/*
 * Checks a password for the given appId through the native connection and reports 0 when the
 * native layer accepts it.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.Preconditions;

import lombok.SneakyThrows;

class VerifyPasswordTask extends ApiTask<Integer> {
    private final String appId;
    private final String password;

    VerifyPasswordTask(String appId, String password,
                               TaskResult.SuccessCallback<Integer> successCallback,
                               TaskResult.ErrorCallback errorCallback) {
        super(successCallback, errorCallback);
        this.appId = appId;
        this.password = password;
    }

    @Override
    @SneakyThrows
    TaskResult<Integer> execute(NativeApiConnection connection) {
        JniResult<Void> r = connection.verifyPassword(appId, password);
        if (r.isSuccess()) {
            return TaskResult.success(0);
        } else {
            // A rejected password or a native error is thrown as the JniResult's exception, so the
            // success value 0 means only a passed check.
            throw r.getException();
        }
    }

    @Override
    void checkArguments() throws HKEException {
        // appId shares its precondition code with the server random tasks, and the password check
        // has its own code.
        Preconditions.requireTrue(!TextUtils.isEmpty(appId), 269156353);
        Preconditions.requireTrue(!TextUtils.isEmpty(password), 269156356);
    }
}
