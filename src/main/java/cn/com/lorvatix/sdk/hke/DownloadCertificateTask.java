/*
 * Asks the native layer to download a certificate, then returns the last entry of the connection's
 * certificate list as the result.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.Preconditions;

import java.util.List;

import lombok.SneakyThrows;

class DownloadCertificateTask extends ApiTask<CFCACertificate> {
    DownloadCertificateTask(TaskResult.SuccessCallback<CFCACertificate> successCallback, TaskResult.ErrorCallback errorCallback) {
        super(successCallback, errorCallback);
    }

    @Override
    void checkArguments() {
        // 没有需要检测的参数
    }

    @Override
    @SneakyThrows
    TaskResult<CFCACertificate> execute(NativeApiConnection connection) {
        // The certificate list is only read after a successful download; on failure the
        // JniResult's exception is thrown instead.
        JniResult<Void> r = connection.downloadCertificate();
        if (r.isSuccess()) {
            List<CFCACertificate> certs = connection.getCertificates();
            // An empty list after a reported success still fails, using this precondition code,
            // and it guards the get below against an index of -1.
            Preconditions.requireTrue(certs.size() != 0, 269160450);
            return TaskResult.success(certs.get(certs.size() - 1));
        } else {
            throw r.getException();
        }
    }
}
