// Stand-in for Tencent push's registration result (the push SDK is not served).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;
    private final String packageName;

    XGPushRegisterResult(String token, String packageName) {
        this.token = token;
        this.packageName = packageName;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + ", packageName=" + packageName + "]";
    }
}
