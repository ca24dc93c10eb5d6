/*
 * Answers a page's request for the client skin id. It reads SKIN_TOPIC_ID from shared preferences,
 * falling back to 000000 when unset, and sends an object with SKIN_ID set to that value to the
 * callback named in the params.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;
import android.util.Log;

import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONObject;

public class GetClientUseSkin extends YTBasePlugin {
    private final String skinTag = "getClientUseSkin";

    public GetClientUseSkin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String params, WVJBResponseCallback jsCallback) {
        // Declared outside the try so the error path can answer the same callback; it stays empty
        // if parsing the params failed.
        String callback = "";
        try {
            callback = new JSONObject(params).optString("callback");
            String target = SharedPreferenceUtil.getInfoFromShared("SKIN_TOPIC_ID", "000000");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SKIN_ID", target);
            jsCallback.onCallback(callback, jsonObject);
        } catch (Exception e) {
            Log.e(skinTag, "Failed to get client skin", e);
            // On any failure the page still gets an empty object, and a failure of that reply is
            // only logged, so execute does not throw.
            try {
                jsCallback.onCallback(callback, new JSONObject());
            } catch (Exception callbackError) {
                Log.e(skinTag, "Failed to answer page callback", callbackError);
            }
        }
    }

    @Override
    public String pluginName() {
        return skinTag;
    }
}
