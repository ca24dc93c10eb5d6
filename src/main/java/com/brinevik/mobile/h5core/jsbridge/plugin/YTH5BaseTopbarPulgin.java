package com.brinevik.mobile.h5core.jsbridge.plugin;

import android.app.Activity;

import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;

/**
 * Base of the plugin that sets the container's title bar. The container registers it itself
 * (YTWebViewManage.initWebSettings), under this name.
 */
public abstract class YTH5BaseTopbarPulgin extends YTBasePlugin {

    public static final String PLUGIN_NAME = "initPageTitle";

    public YTH5BaseTopbarPulgin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }
}
