/*
 * Bridge plugin that logs the user out and opens the login screen. It records logoutplugin=1 in
 * shared preferences, asks UserManager to log out, finishes the host activity, and then starts the
 * intent returned by BaseLoginActivity.resolveLoginIntent. No reply is sent to the page.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

public class GotoLoginOutPlugin extends YTBasePlugin {
    private final String actionName = "gotoLoginOut";
    private WVJBResponseCallback callback;

    public GotoLoginOutPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        this.callback = callback;
        SharedPreferenceUtil.setInfoToShared("logoutplugin", "1");
        UserManager.getInstance().logout(activity);
        // finish only schedules the close, so this activity can still start the login screen on
        // the next lines.
        activity.finish();
        Intent intent = BaseLoginActivity.resolveLoginIntent(activity);
        activity.startActivity(intent);
    }
}
