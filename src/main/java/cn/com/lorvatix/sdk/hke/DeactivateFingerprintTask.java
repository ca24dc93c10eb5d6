/*
 * Deactivates fingerprint use through the native connection and reports 0 on success; there are no
 * arguments to check.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.data.JniResult;

import lombok.SneakyThrows;

class DeactivateFingerprintTask extends ApiTask<Integer> {
    DeactivateFingerprintTask(TaskResult.SuccessCallback<Integer> successCallback, TaskResult.ErrorCallback errorCallback) {
        super(successCallback, errorCallback);
    }

    @Override
    void checkArguments() {
        // Nothing need to do
    }

    @Override
    @SneakyThrows
    TaskResult<Integer> execute(NativeApiConnection connection) {
        JniResult<Void> r = connection.deactivateFingerprint();
        if (r.isSuccess()) {
            return TaskResult.success(0);
        } else {
            // @SneakyThrows lets the checked exception from the JniResult leave execute
            // undeclared, so a failure never produces a TaskResult.
            throw r.getException();
        }
    }
}
