/*
 * Turns fingerprint login on or off for an H5 "openFingerPrint" request, chosen by the "type"
 * field. Type "1" first requires a passing fingerprint prompt. Only then does it store true under
 * BaseLoginActivity.getFingerprintKey(), call FingerprintChangeMgr.startRecord and reply "status"
 * "1". Failure, error or cancel reply "0" and change nothing. Type "0" stores false, calls
 * clearRecord and replies "1" with no prompt; any other type or invalid JSON sends no reply.
 */
package com.brinevik.mobile.biz.login.plugin;

import android.app.Activity;

import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.utils.FingerActionUtil;
import com.brinevik.mobile.component.fingerprint.FingerprintChangeMgr;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintSetPlugin extends YTBasePlugin {
    final private String name;
    private String callbackName;
    private WVJBResponseCallback responseCallback;
    /**
     * Created on the first enable request and reused after that.
     */
    private FingerActionUtil fingerUtil;

    public FingerprintSetPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
        name = "openFingerPrint";
    }


    private void enableFingerprint() {
        if (fingerUtil == null) {
            fingerUtil = new FingerActionUtil(activity);
        }
        fingerUtil.verifyFingerprint("", "指纹识别", "请验证已录入手机的指纹",
                new FingerActionUtil.FingerAuthenticateResultCallback() {
                    @Override
                    public void onSucceeded(String code) {
                        ToastTools.showShort(activity, "指纹校验成功");
                        // The preference is written and recording started only on success, with
                        // the preference written first.
                        SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getFingerprintKey(), true);
                        FingerprintChangeMgr.getInstance().startRecord();
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("status", "1");
                        } catch (JSONException e) {
                        }
                        responseCallback.onCallback(callbackName, obj);
                    }

                    @Override
                    public void onFailed(String code) {
                        // A failed match leaves the stored setting unchanged.
                        ToastTools.showShort(activity, "指纹校验失败");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("status", "0");
                        } catch (JSONException e) {
                        }
                        responseCallback.onCallback(callbackName, obj);
                    }

                    @Override
                    public void onError(String code, String message) {
                        ToastTools.showShort(activity, message);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("status", "0");
                        } catch (JSONException e) {
                        }
                        responseCallback.onCallback(callbackName, obj);
                    }

                    @Override
                    public void onCancelled(String code) {
                        // A cancel replies "0" without a toast and, like the other failure paths,
                        // leaves the setting unchanged.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("status", "0");
                        } catch (JSONException e) {
                        }
                        responseCallback.onCallback(callbackName, obj);
                    }
                });
    }

    private void disableFingerprint() {
        // Disabling needs no verification and always reports status "1".
        SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getFingerprintKey(), false);
        FingerprintChangeMgr.getInstance().clearRecord();
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", "1");
        } catch (JSONException e) {
        }
        // Uses the callback stored by execute just before this call.
        responseCallback.onCallback(callbackName, obj);
    }

    @Override
    public String pluginName() {
        return name;
    }

    @Override
    public void execute(String data, WVJBResponseCallback responseCallback) {
        try {
            this.responseCallback = responseCallback;
            JSONObject object = new JSONObject(data);
            callbackName = object.optString("callback");
            // optString turns a JSON number into text, so {"type":1} and {"type":"1"} both enable;
            // a missing type gives "" and matches neither branch.
            String type = object.optString("type");
            if ("1".equals(type)) {
                enableFingerprint();
            } else if ("0".equals(type)) {
                disableFingerprint();
            }
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
