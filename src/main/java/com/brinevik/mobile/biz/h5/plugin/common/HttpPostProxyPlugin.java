/*
 * Sends a web page's POST request through the app's gateway client and returns the answer to
 * JavaScript functions the page names. execute parses the page's JSON and creates a random key
 * with CryptoUtil. The same key goes to APPRestClient.post and to the response handler's
 * constructor, so each request and its handler are built with one shared key. ProxyResponseHandler
 * keeps the bridge callback and the two function names. It sends a successful answer to the
 * success name and a failure to the failure name.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;

import com.secidea.helper.NativeHelper;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.network.http.APPResponseError;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.http.AppJSResponseHandler;
import com.brinevik.mobile.network.param.YTBaseRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http post请求
 * 
 */
public class HttpPostProxyPlugin extends YTBasePlugin {

    /**
     * http请求方式
     */
    private final String httpMethod = "post";

    // 向保护库登记本类（现为空操作：方法均有 Java 实现）
    static {
        NativeHelper.a(HttpPostProxyPlugin.class, 56);
    }
    
    /**
     * http请求
     */
    public HttpPostProxyPlugin(Activity activity,
            WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return "httpPostProxy";
    }

    /**
     * Posts the page's params ({url, params, success, failure}) through the gateway client; the
     * answer body goes to the page's success function, a failure's message to failure.
     */
    @Override
    public void execute(String para, WVJBResponseCallback callback) {
        // Only JSONException is caught here. A para that is not valid JSON is logged, and nothing
        // is sent back to the page.
        try {
            JSONObject object = new JSONObject(para);
            String url = object.optString("url");
            // A missing params key posts an empty JSON object, "{}". A missing url, success or
            // failure becomes an empty string through optString.
            String params = object.optString("params", "{}");
            String success = object.optString("success");
            String failure = object.optString("failure");
            // A blank url ends the call before any request is made, so the page gets neither its
            // success nor its failure function called.
            if (StringUtil.isBlank(url)) {
                return;
            }
            // A new key is made for every request. It is passed to the handler as its second
            // constructor argument and to post as its last one.
            String randomKey = CryptoUtil.genRandomKey();
            ProxyResponseHandler handler = new ProxyResponseHandler(this, randomKey, callback, success, failure);
            // These fields are not declared in ProxyResponseHandler, so they come from
            // AppJSResponseHandler. They carry the same names the constructor already stored as
            // successCallbackId and failureCallbackId.
            handler.successFunc = success;
            handler.failureFunc = failure;
            // The result does not come back from this call; it comes later through the handler's
            // onSuccess or onFailure.
            APPRestClient.post(url, new YTBaseRequestParams(params), handler, randomKey);
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Handles one proxied request; its state is fixed when execute builds it.
     */
    static class ProxyResponseHandler
        extends AppJSResponseHandler
    {
        final HttpPostProxyPlugin proxyPlugin;
        final WVJBResponseCallback pageCallback;
        final String successCallbackId;
        final String failureCallbackId;

        // native方法由NativeHelper提供
        static
        {
            NativeHelper.a(ProxyResponseHandler.class, 57);
        }

        /**
         * callbackId and extra become the success and failure function names. localUrl, which
         * execute fills with the random key, is handed to the superclass.
         */
        ProxyResponseHandler(HttpPostProxyPlugin plugin, String localUrl, WVJBResponseCallback callback, String callbackId, String extra) { super(localUrl); proxyPlugin = plugin; pageCallback = callback; successCallbackId = callbackId; failureCallbackId = extra; }
  
        /** The answer body (or the gateway's status JSON) to the page's success function. */
        @Override
        public void onSuccess(String resultData, String localFileName) {
            // resultData is handed on unchanged as a JSON-type callback to the success function.
            pageCallback.onJsonTypeCallback(successCallbackId, resultData);
        }

        /** The failure's message to the page's failure function. */
        @Override
        public void onFailure(int statusCode, String errMsg) {
            // Only statusCode is used here: the text comes from APPResponseError.getCustomErrorMsg
            // for that code, and errMsg is not passed on to the page.
            pageCallback.onCallback(failureCallbackId, APPResponseError.getCustomErrorMsg(statusCode));
        }
    }

}
