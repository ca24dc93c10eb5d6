/*
 * Reads one cached string and hands it back to the page. SESS_KEY is the plain key, with no
 * hashing. A cacheType of "1" reads the saved store and any other value reads the session store.
 * The result goes to the callback named in the request. It reads the same keys that the setSession
 * plugin writes, provided both calls use the same cacheType.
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
 * 说明: 获取WebView中Session缓存<br>
 * <p>
 * 使用示例:
 * {"action":"getSession","callback":"success", "SESS_KEY":"GET_TOKEN"}
 */
public class WebSessionGetPlugin extends YTBasePlugin {

    /**
     * WebView action
     */
    private final String action = "getSession";

    public WebSessionGetPlugin(Activity context,
                               WebViewJavascriptBridgeClient webViewJavascriptBridgeClient) {
        super(context, webViewJavascriptBridgeClient);
    }

    @Override
    public void execute(String paramsString,
                        WVJBResponseCallback wvjbResponseCallback) {
        try {
            JSONObject object = new JSONObject(paramsString);
            String callback = object.optString("callback");
            // An absent SESS_KEY yields the empty string, which is then used as the key.
            String sess_key = object.optString("SESS_KEY");
            String cacheType = object.optString("cacheType", "0"); //当前缓存方式
            String result = "";
            // The cacheType must match the one used when the value was stored, because the two
            // stores are separate.
            if ("1".equals(cacheType)) {
                result = CacheSessoinDataManager.getSaveData(sess_key);
            } else {
                result = CacheSessoinDataManager.getSessionData(sess_key);
            }
            //从本地获取
            wvjbResponseCallback.onCallback(callback, result);
        } catch (JSONException e) {
            // Malformed JSON is only logged, and no callback is sent.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return action;
    }

}
