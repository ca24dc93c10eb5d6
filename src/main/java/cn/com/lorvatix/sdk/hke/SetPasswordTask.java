/*
 * Changes the password from oldPassword to newPassword through the native connection and reports 0
 * on success.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.Preconditions;

import lombok.SneakyThrows;

class SetPasswordTask extends ApiTask<Integer> {
    private final String oldPassword;
    private final String newPassword;

    SetPasswordTask(String oldPassword, String newPassword,
                            TaskResult.SuccessCallback<Integer> successCallback,
                            TaskResult.ErrorCallback errorCallback) {
        super(successCallback, errorCallback);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    @SneakyThrows
    TaskResult<Integer> execute(NativeApiConnection connection) {
        // Reads the passwords through the getters, so a subclass overriding them would change what
        // is sent.
        JniResult<Void> r = connection.setPassword(getOldPassword(), getNewPassword());
        if (r.isSuccess()) {
            return TaskResult.success(0);
        } else {
            throw r.getException();
        }
    }

    @Override
    void checkArguments() throws HKEException {
        // Each empty check has its own code, so the error shows which password was missing.
        Preconditions.requireTrue(!TextUtils.isEmpty(oldPassword), 269156365);
        Preconditions.requireTrue(!TextUtils.isEmpty(newPassword), 269156367);
    }

    String getOldPassword() {
        return oldPassword;
    }

    String getNewPassword() {
        return newPassword;
    }
}
