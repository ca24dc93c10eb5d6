/*
 * Handles an H5 "checkFingerPrint" request by running a fingerprint prompt through
 * FingerActionUtil and replying with "status" "1" on success or "0" on failure, error or cancel.
 * execute stores the callback and name before startVerify, because each result handler reads those
 * fields when it fires. Success, failure and error each show a toast; cancel replies without one.
 */
package com.brinevik.mobile.biz.login.plugin;

import android.app.Activity;

import com.brinevik.mobile.biz.login.utils.FingerActionUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintCheckPlugin extends YTBasePlugin {
    final private String name;
    /**
     * Replaced on each execute, so a prompt that finishes late still replies to the newest
     * request's callback and name.
     */
    private String callbackName;
    private WVJBResponseCallback responseCallback;
    private FingerActionUtil fingerUtil;

    public FingerprintCheckPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
        name = "checkFingerPrint";
    }


    private void startVerify() {
        // Created on first use and reused for later requests on this plugin instance.
        if (fingerUtil == null) {
            fingerUtil = new FingerActionUtil(activity);
        }
        fingerUtil.verifyFingerprint("", "指纹识别", "请验证已录入手机的指纹",
                new FingerActionUtil.FingerAuthenticateResultCallback() {
                    @Override
                    public void onSucceeded(String code) {
                        ToastTools.showShort(activity, "指纹校验成功");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("status", "1");
                        } catch (JSONException e) {
                        }
                        responseCallback.onCallback(callbackName, obj);
                    }

                    @Override
                    public void onFailed(String code) {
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
                        // Shows the message supplied with the error rather than a fixed text.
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
                        // A cancel counts as a failure for the page, with status "0".
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("status", "0");
                        } catch (JSONException e) {
                        }
                        responseCallback.onCallback(callbackName, obj);
                    }
                });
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
            // A missing "callback" key gives ""; invalid JSON is only logged, no prompt starts and
            // no reply is sent.
            callbackName = object.optString("callback");
            startVerify();
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
