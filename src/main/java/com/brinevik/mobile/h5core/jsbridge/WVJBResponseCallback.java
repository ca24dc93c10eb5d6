package com.brinevik.mobile.h5core.jsbridge;

import org.json.JSONObject;

/**
 * Answers one page message by calling a function of the page, built by WVJBResponseMessage.
 */
public class WVJBResponseCallback {

    private final WebViewJavascriptBridgeBase bridgeBase;

    public WVJBResponseCallback(WebViewJavascriptBridgeBase bridgeBase) {
        this.bridgeBase = bridgeBase;
    }

    /** Calls function() with no argument. */
    public void onCallback(String function) {
        bridgeBase.sendResponse(new WVJBResponseMessage(function));
    }

    /** Calls function('data') with the text quoted. */
    public void onCallback(String function, String data) {
        bridgeBase.sendResponse(new WVJBResponseMessage(function, WVJBResponseMessage.MESSAGE_TYPE_STRING, data));
    }

    /** Calls function({...}) with the object as a JS literal. */
    public void onCallback(String function, JSONObject data) {
        bridgeBase.sendResponse(new WVJBResponseMessage(function, WVJBResponseMessage.MESSAGE_TYPE_JSON,
                data == null ? null : data.toString()));
    }

    /** Calls function(json) with json, which must already be a JS expression. */
    public void onJsonTypeCallback(String function, String json) {
        bridgeBase.sendResponse(new WVJBResponseMessage(function, WVJBResponseMessage.MESSAGE_TYPE_JSON, json));
    }
}
