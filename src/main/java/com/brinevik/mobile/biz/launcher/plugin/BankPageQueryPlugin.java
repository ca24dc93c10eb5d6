/*
 * Bridge plugin that answers a web page with the text of the bundled asset bankPageQuery.txt.
 * execute reads the page's callback name from the params JSON and sends it back together with the
 * text returned by readPageQueryFile.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.safe.io.AssetFileInputStream;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class BankPageQueryPlugin extends YTBasePlugin {
    private final String actionName = "bankPageQueryPlugin";

    public BankPageQueryPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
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
            callback.onCallback(call, readPageQueryFile());
        } catch (JSONException e) {
            // If params are not valid JSON the callback name cannot be read, so the page gets no
            // reply.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Returns only the first line of the asset and ignores any later lines. If opening or reading
     * fails, it logs the error and returns an empty string, so the page still gets a reply.
     */
    private String readPageQueryFile() {
        try {
            AssetFileInputStream is = new AssetFileInputStream(activity, "bankPageQuery.txt");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            try {
                // readLine returns null for an empty file, and the page then receives that null.
                String tempString = reader.readLine();
                return tempString;
            } finally {
                // Closing the BufferedReader also closes the InputStreamReader and asset stream it
                // wraps.
                reader.close();
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        return "";
    }
}
