/*
 * Saves the raw string from the "setLayoutData" bridge call under the shared-preferences key
 * H5_LAYOUT, overwriting any earlier value; the JavaScript callback is never invoked.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

public class SetLayoutDataPlugin extends YTBasePlugin {

    private final String tag = "setLayoutData";

    public SetLayoutDataPlugin(Activity activity, WebViewJavascriptBridgeClient webViewJavascriptBridgeClient) {
        super(activity, webViewJavascriptBridgeClient);
    }

    @Override
    public String pluginName() {
        return tag;
    }

    @Override
    public void execute(String data, WVJBResponseCallback jsCallback) {
        // Null or empty data is ignored, so the previously saved layout is kept.
        if (!TextUtils.isEmpty(data)) {
            SharedPreferenceUtil.setInfoToShared("H5_LAYOUT",data);
        }
    }
}
