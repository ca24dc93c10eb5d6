/*
 * Requests an encrypted server random for an enterprise user. It works like ServerRandomTask, but
 * also sends the enterprise info JSON and the operator name taken from it. execute first stores
 * the local certificate serial in the shared UploadData held by the HKEApi singleton, then sends
 * that object's string form with the request. Only appId, certAlias and serverUrl are validated.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.data.UploadData;
import cn.com.lorvatix.sdk.hke.util.Preconditions;
import cn.com.lorvatix.sdk.hke.util.log.Log2;

import org.json.JSONException;
import org.json.JSONObject;

class EnterpriseServerRandomTask extends ApiTask<String> {
    final String appId;
    final String userId;
    final String certAlias;
    final String randomSeed;
    final String serverUrl;
    final String enterpriseInfo;
    final String deviceId;
    final String sessionId;

    EnterpriseServerRandomTask(String appId, String userId, String clientCertId, String randomSeed,
                               String serverUrl, String enterpriseInfo, String deviceId, String sessionId,
                               TaskResult.SuccessCallback<String> successCallback,
                               TaskResult.ErrorCallback errorCallback)
    {
        super(successCallback, errorCallback);

        this.appId = appId;
        this.userId = userId;
        // certAlias holds the clientCertId constructor argument.
        this.certAlias = clientCertId;
        this.randomSeed = randomSeed;
        this.serverUrl = serverUrl;
        this.enterpriseInfo = enterpriseInfo;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
    }

    /**
     * Expects JSON shaped like {"EnterpriseInfo":{"operator":"..."}}; malformed JSON or a missing
     * key ends in the catch and yields an empty operator.
     */
    private String getEnterpriseOperator() {
        try {
            JSONObject enterpriseInfo = new JSONObject(this.enterpriseInfo);
            JSONObject context = (JSONObject) enterpriseInfo.get("EnterpriseInfo");
            return (String) context.get("operator");
        } catch (JSONException e) {
            Log2.debug("SR_REQUEST", e, "JSONException %s", e.toString());
            return "";
        }
    }

    @Override
    TaskResult<String> execute(NativeApiConnection connection) {
        UploadData uploadData = HKEApi.getInstance().getUploadData();
        final String enterpriseOperator = getEnterpriseOperator();
        // The serial has to be stored before uploadData.toString() is evaluated below, or the
        // request would carry the old value. The UploadData object is shared, so this write
        // persists beyond this task.
        uploadData.setLocalCertSn(connection.getLocalCertSn(appId, userId, certAlias, sessionId, enterpriseOperator));
        // getOrThrow turns a native failure into an exception out of execute; the sixth argument
        // is always an empty string here.
        String cipherRandom = connection.requestServerRandom(
                appId, userId, certAlias, randomSeed, serverUrl, "", uploadData.toString(),
                enterpriseInfo, deviceId, sessionId, enterpriseOperator
        ).getOrThrow();
        return TaskResult.success(cipherRandom);
    }

    @Override
    void checkArguments() throws HKEException {
        Preconditions.requireTrue(!TextUtils.isEmpty(appId), 269156353);
        Preconditions.requireTrue(!TextUtils.isEmpty(certAlias), 269156354);
        Preconditions.requireTrue(!TextUtils.isEmpty(serverUrl), 269156359);
    }
}
