/*
 * Bridge plugin that gives a web page the device details used for login: the host IP, a fixed
 * device type of A, and the device UUID, sent as JSON under the page's callback name.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginParamsPlugin extends YTBasePlugin {
    private final String actionName = "getLoginParams";

    public GetLoginParamsPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        try {
            JSONObject json = new JSONObject(params);
            String call = json.optString("callback");
            // The incoming JSON is needed only for the callback name. The variable is then reused
            // for the reply object, and loginparam refers to that same object.
            json = new JSONObject();
            JSONObject loginparam = json;
            try {
                json.put("LOGIN_IP", AndroidUtil.getHostIP(activity));
                json.put("DEVICE_TYPE", "A");
                json.put("DEVICE_ID", AndroidUtil.getDeviceUUID(activity));
            } catch (JSONException e) {
                // A failure while adding a field is only logged, and the reply still goes out with
                // the fields added before the failure.
                Logs.e("Exception", e.getMessage(), e);
            }
            callback.onCallback(call, loginparam);
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
