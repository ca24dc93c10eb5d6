/*
 * Answers an H5 "fingerOpenState" request with whether LoginModeManager reports fingerprint login
 * as available for this activity, sent as "STATE" "1" or "0".
 */
package com.brinevik.mobile.biz.login.plugin;

import android.app.Activity;

import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintStatePlugin extends YTBasePlugin {
    final private String name;
    private String callbackName;
    private WVJBResponseCallback responseCallback;

    public FingerprintStatePlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
        name = "fingerOpenState";
    }

    private void replyState() {
        boolean supported = LoginModeManager.getInstance().isFingerprintAvailable(activity);
        JSONObject obj = new JSONObject();
        try {
            // The key is upper-case "STATE", unlike the lower-case "status" used by the sibling
            // plugins, so the page must read this exact name.
            obj.put("STATE", supported ? "1" : "0");
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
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
            // Runs only after responseCallback and callbackName are set; invalid JSON is logged
            // and gets no reply.
            replyState();
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
