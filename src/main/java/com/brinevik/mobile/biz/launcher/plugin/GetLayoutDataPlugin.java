/*
 * Bridge plugin that returns the layout data stored in shared preferences under H5_LAYOUT to the
 * calling web page. execute reads the callback name from the params JSON and replies with the
 * stored string. If params are malformed, the error is only logged and no reply is sent.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLayoutDataPlugin extends YTBasePlugin {
    private final String actionName = "getLayoutData";

    public GetLayoutDataPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String call = jsonObject.optString("callback");
            callback.onCallback(call, readLayoutData());
        } catch (JSONException e) {
            Logs.e("getLayoutData", e.getMessage(), e);
        }
    }

    /**
     * Returns the stored value unchanged, and whatever getInfoFromShared gives for a missing key
     * goes straight to the page.
     */
    private String readLayoutData() {
        return SharedPreferenceUtil.getInfoFromShared("H5_LAYOUT");
    }
}
