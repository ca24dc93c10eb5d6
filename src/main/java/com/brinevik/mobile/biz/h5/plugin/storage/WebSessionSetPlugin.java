/*
 * Writes one string from the page into a local store under the plain key SESS_KEY. A cacheType of
 * "1" writes the saved store and any other value writes the session store. Nothing is sent back to
 * the page, either on success or on a parse error.
 */
package com.brinevik.mobile.biz.h5.plugin.storage;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.CacheSessoinDataManager;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 本地储存<br>
 * <p>
 * 使用示例:
 * {"action":"setSession","SESS_KEY":"GET_TOKEN","SESS_DATA":"13549756"}
 */
public class WebSessionSetPlugin extends YTBasePlugin {

    /**
     * WebView action
     */
    private final String action = "setSession";

    public WebSessionSetPlugin(Activity context,
                               WebViewJavascriptBridgeClient webViewJavascriptBridgeClient) {
        super(context, webViewJavascriptBridgeClient);
    }

    @Override
    public void execute(String paramsString,
                        WVJBResponseCallback wvjbResponseCallback) {
        try {
            JSONObject object = new JSONObject(paramsString);
            String sess_key = object.optString("SESS_KEY");
            // An absent SESS_DATA is passed on as null rather than an empty string.
            String sess_date = object.optString("SESS_DATA", null);
            String cacheType = object.optString("cacheType", "0"); //当前缓存方式
            // The store chosen here must match the cacheType that getSession later uses to read
            // the value back.
            if ("1".equals(cacheType)) {
                CacheSessoinDataManager.setSaveData(sess_key, sess_date);
            } else {
                CacheSessoinDataManager.setSessioneData(sess_key, sess_date);
            }
        } catch (JSONException e) {
            // Because no callback is used, the page cannot tell whether the write happened.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return action;
    }
}
