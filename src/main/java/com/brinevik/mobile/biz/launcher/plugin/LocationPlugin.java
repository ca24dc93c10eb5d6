/*
 * Bridge plugin that answers a web page with the last known location from LocationCache, as JSON
 * with latitude, longitude and address. execute stores the callback name and callback in fields,
 * then sendLocation builds the reply and sends it right away.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.mapsdk.loc.LocationCache;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPlugin extends YTBasePlugin {
    private final String actionName = "location";
    private String callbackId;
    private WVJBResponseCallback callback;

    public LocationPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    /**
     * Asks LocationCache for the last known location once per field, three times in total. If a
     * field cannot be added, the error is logged and the reply still goes out with the fields
     * added so far.
     */
    private void sendLocation() {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", LocationCache.getLastKnownLocation().getLatitude());
            json.put("longitude", LocationCache.getLastKnownLocation().getLongitude());
            json.put("address", LocationCache.getLastKnownLocation().getAddress());
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        callback.onCallback(callbackId, json);
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            callbackId = jsonObject.optString("callback");
            // Both fields must be set before sendLocation runs, because it reads them instead of
            // taking arguments.
            this.callback = callback;
            sendLocation();
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
