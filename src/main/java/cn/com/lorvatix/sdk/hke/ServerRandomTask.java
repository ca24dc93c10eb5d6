/*
 * Requests an encrypted server random for an ordinary user. It stores the local certificate serial
 * in the shared UploadData from the HKEApi singleton, then passes that data's string form with the
 * request to the native layer. It is the same flow as EnterpriseServerRandomTask, but with no
 * enterprise info or operator.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.data.UploadData;
import cn.com.lorvatix.sdk.hke.util.Preconditions;

class ServerRandomTask extends ApiTask<String> {
    final String appId;
    final String userId;
    final String certAlias;
    final String randomSeed;
    final String serverUrl;
    final String deviceId;
    final String sessionId;


    ServerRandomTask(String appId, String userId, String clientCertId, String randomSeed,
                     String serverUrl, String deviceId, String sessionId,
                     TaskResult.SuccessCallback<String> successCallback,
                     TaskResult.ErrorCallback errorCallback) {
        super(successCallback, errorCallback);

        this.appId = appId;
        this.userId = userId;
        this.certAlias = clientCertId;
        this.randomSeed = randomSeed;
        this.serverUrl = serverUrl;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
    }

    @Override
    TaskResult<String> execute(NativeApiConnection connection) {
        UploadData uploadData = HKEApi.getInstance().getUploadData();
        // The null last argument stands where the enterprise variant passes the operator, and the
        // write has to come before uploadData.toString() below.
        uploadData.setLocalCertSn(connection.getLocalCertSn(appId, userId, certAlias, sessionId, null));
        // The enterprise info and operator positions get null; a failure comes out of getOrThrow
        // as an exception.
        String cipherRandom = connection.requestServerRandom(
                appId, userId, certAlias, randomSeed, serverUrl, "", uploadData.toString(),
                null, deviceId, sessionId, null
        ).getOrThrow();
        return TaskResult.success(cipherRandom);
    }

    @Override
    void checkArguments() throws HKEException {
        // userId, randomSeed, deviceId and sessionId are passed on unchecked.
        Preconditions.requireTrue(!TextUtils.isEmpty(appId), 269156353);
        Preconditions.requireTrue(!TextUtils.isEmpty(certAlias), 269156354);
        Preconditions.requireTrue(!TextUtils.isEmpty(serverUrl), 269156359);
    }
}
