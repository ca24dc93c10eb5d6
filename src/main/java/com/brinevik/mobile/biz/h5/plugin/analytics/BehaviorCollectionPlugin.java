/*
 * Bridge plugin built from an activity and a JavaScript bridge client, and identified by the
 * constant tag that pluginName returns.
 */
package com.brinevik.mobile.biz.h5.plugin.analytics;

import android.app.Activity;

import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

/**
 * 应用埋点
 */
public class BehaviorCollectionPlugin extends YTBasePlugin {

    /**
     * This constant is the value pluginName returns, so changing it changes the name this plugin
     * reports to the bridge.
     */
    private final String behaviorTag = "BehaviorCollection";

    public BehaviorCollectionPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String params, WVJBResponseCallback jsCallback) {
    }

    @Override
    public String pluginName() {
        return behaviorTag;
    }
}
