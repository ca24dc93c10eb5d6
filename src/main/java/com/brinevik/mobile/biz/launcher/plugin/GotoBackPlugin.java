/*
 * Bridge plugin that goes back one step when a web page asks for it; it ignores params and the
 * callback and sends no reply.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;

import com.brinevik.mobile.biz.launcher.app.main.MainActivity;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

public class GotoBackPlugin extends YTBasePlugin {
    private final String actionName = "gotoBack";

    public GotoBackPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        // Inside MainActivity it pops that activity's back stack rather than closing the screen;
        // any other host activity is finished.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).popBack();
        } else {
            activity.finish();
        }
    }
}
