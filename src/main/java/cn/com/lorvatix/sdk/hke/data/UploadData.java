/*
 * Mutable holder for the user details that HKEApi records when it requests the server random;
 * toString renders them as a JSON object on demand. A missing local certificate serial is written
 * as an empty string. Other null fields are left out, because JSONObject.put removes a key whose
 * value is null. The fields are not synchronized.
 */
package cn.com.lorvatix.sdk.hke.data;

import cn.com.lorvatix.sdk.hke.util.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随服务器随机数请求上送的用户信息, 字符串形式为 JSON
 */
@Keep
public class UploadData {
    private String userName;
    private String identityNumber;
    private String identityType;
    private String phoneNumber;
    private String localCertSn;

    public void setUser(String userName, String identityNumber, String identityType, String phoneNumber) {
        this.userName = userName;
        this.identityNumber = identityNumber;
        this.identityType = identityType;
        this.phoneNumber = phoneNumber;
    }

    public void setLocalCertSn(String localCertSn) {
        this.localCertSn = localCertSn;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("userName", userName)
                    .put("identityNumber", identityNumber)
                    .put("identityType", identityType)
                    .put("phoneNumber", phoneNumber)
                    .put("localCertSn", localCertSn == null ? "" : localCertSn)
                    .toString();
        } catch (JSONException e) {
            // Returns an empty JSON object instead of propagating the exception if building the
            // JSON throws.
            return "{}";
        }
    }
}
