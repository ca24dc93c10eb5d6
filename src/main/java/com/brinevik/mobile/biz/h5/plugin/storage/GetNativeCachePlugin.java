/*
 * Answers a bridge request for server data, reusing a copy cached on the device when it is still
 * current. Entries live under keys built from the MD5 of url plus params, with "-ver" and "-val"
 * suffixes. When the stored version equals the requested one and a value exists, that value goes
 * straight to the success callback. Otherwise the params are posted to the url; a success stores
 * version and value before answering, and a failure sends a mapped error message to the failure
 * callback. A cacheType of "1" selects the saved store, and any other value selects the session
 * store.
 */
package com.brinevik.mobile.biz.h5.plugin.storage;

import android.app.Activity;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.CacheSessoinDataManager;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.http.APPResponseError;
import com.brinevik.mobile.network.http.AppJSResponseHandler;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.security.codec.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明 :  获取已缓存在本地的数据<br>
 */
public class GetNativeCachePlugin extends YTBasePlugin {

    /**
     * WebView action
     */
    private final String action = "getNativeCache";

    public GetNativeCachePlugin(Activity context, WebViewJavascriptBridgeClient webViewJavascriptBridgeClient) {
        super(context, webViewJavascriptBridgeClient);
    }

    @Override
    public void execute(String paramsString, WVJBResponseCallback wvjbResponseCallback) {
        try {
            JSONObject object = new JSONObject(paramsString);
            final String version = object.optString("version");
            // Only the fields below take part in caching; type is read but never used in this
            // method.
            final String type = object.optString("type"); //当前URL对应的业务类型。手机银行业务集成中现仅预留此字段，实际处理向后端请求数据时不对此字段进行操作，保持与原有方式一致。
            final String cacheTyep = object.optString("cacheType", "0"); //当前数据缓存方式
            final String url = object.optString("url");
            final String params = object.optString("params");
            final String success = object.optString("success");
            final String failure = object.optString("failure");
            // A blank version or url ends the call without any callback, so the page gets no
            // reply.
            if (StringUtil.isBlank(version))
                return;
            if (StringUtil.isBlank(url))
                return;
            String verStr = "";
            String valueStr = "";
            // For example, url "/a" with params "x=1" hashes "/ax=1" and then looks up that hash
            // followed by "-ver".
            if ("1".equals(cacheTyep)) {
                verStr = CacheSessoinDataManager.getSaveData(Md5Util.encode(url + params) + "-ver");
            } else {
                verStr = CacheSessoinDataManager.getSessionData(Md5Util.encode(url + params) + "-ver");
            }
            // It is a cache hit only when the stored version equals the requested one. A missing
            // version, a different version or a missing value all fall through to the network
            // request.
            if (verStr != null && verStr.equals(version)) {
                if ("1".equals(cacheTyep)) {
                    valueStr = CacheSessoinDataManager.getSaveData(Md5Util.encode(url + params) + "-val");
                } else {
                    valueStr = CacheSessoinDataManager.getSessionData(Md5Util.encode(url + params) + "-val");
                }
                if (valueStr != null) {
                    //从本地获取
                    wvjbResponseCallback.onJsonTypeCallback(success, valueStr);
                    return;
                }
            }
            // The same random key is given to both the handler and the post call, which ties this
            // request to its handler.
            String sessionId = CryptoUtil.genRandomKey();
            AppJSResponseHandler appJSResponseHandler = new AppJSResponseHandler(sessionId) {
                @Override
                public void onSuccess(String result, String postParams) {
                    // The write goes to the same store that the lookup used, so a later call with
                    // the same version, url and params is answered locally.
                    if ("1".equals(cacheTyep)) {
                        CacheSessoinDataManager.setSaveData(Md5Util.encode(url + params) + "-ver", version);
                        CacheSessoinDataManager.setSaveData(Md5Util.encode(url + params) + "-val", result);
                    } else {
                        CacheSessoinDataManager.setSessioneData(Md5Util.encode(url + params) + "-ver", version);
                        CacheSessoinDataManager.setSessioneData(Md5Util.encode(url + params) + "-val", result);
                    }
                    wvjbResponseCallback.onJsonTypeCallback(success, result);
                }

                @Override
                public void onFailure(int errCode, String failureFunc) {
                    // The failure callback receives the message mapped from errCode, not the raw
                    // code.
                    wvjbResponseCallback.onCallback(failure, APPResponseError.getCustomErrorMsg(errCode));
                }
            };
            appJSResponseHandler.successFunc = success;
            appJSResponseHandler.failureFunc = failure;
            APPRestClient.post(url, new YTBaseRequestParams(params), appJSResponseHandler, sessionId);
        } catch (JSONException e) {
            // Malformed JSON is only logged, and neither callback fires.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return action;
    }
}
