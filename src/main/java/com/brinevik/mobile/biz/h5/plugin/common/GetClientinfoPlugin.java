/*
 * Returns basic client information to a page: execute reads the callback name from the params and
 * answers with CLIENT_OS fixed to A and CLIENT_VER_NO taken from AndroidUtil.getAppVersion for the
 * application context.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取渠道信息
 */
public class GetClientinfoPlugin extends YTBasePlugin {

    private final String clientInfoTag = "getClientInfo";

    public GetClientinfoPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String params, WVJBResponseCallback jsCallback) {
        try {
            JSONObject p = new JSONObject(params);
            String callback = p.optString("callback");

            JSONObject result = new JSONObject();
            result.put("CLIENT_OS", "A");//os：ios android
            result.put("CLIENT_VER_NO", AndroidUtil.getAppVersion(activity.getApplicationContext()));
            jsCallback.onCallback(callback, result);
        } catch (JSONException e) {
            // Only JSON errors are caught here, and they leave the page without a callback.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return clientInfoTag;
    }
}
