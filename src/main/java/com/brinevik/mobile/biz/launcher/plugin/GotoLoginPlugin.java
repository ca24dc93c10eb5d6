/*
 * Bridge plugin that makes sure a user is logged in before replying to the web page. If nobody is
 * logged in, it opens the login screen for a result and waits. The reply, an empty string under
 * the page's callback name, is sent when a JumpEvent arrives on the EventBus or when onResult is
 * called with the activity result. If the user is already logged in, it replies at once. Every
 * reply path unregisters from the EventBus before replying.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.event.JumpEvent;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.h5core.h5container.OnH5PluginResult;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class GotoLoginPlugin extends YTBasePlugin implements OnH5PluginResult{
    private final String actionName = "gotoLogin";
    /**
     * Static, so every instance shares one callback name. A later execute on any instance replaces
     * the name that a pending reply will use.
     */
    private static String callbackId;
    private WVJBResponseCallback callback;

    public GotoLoginPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    private JSONObject params = null;

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        this.callback = callback;
        // The guard stops a repeated execute from registering twice, which EventBus rejects with
        // an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        try {
            this.params = new JSONObject(params);
            // If params fail to parse, callbackId keeps the value from an earlier call, or null on
            // the first call, and the flow continues anyway.
            callbackId = this.params.optString("callback");
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }

        if(!UserManager.getInstance().isLoggedIn()) {
            SharedPreferenceUtil.setInfoToShared("jumpFlag", "GotoLoginPlugin");
            Intent intent = BaseLoginActivity.resolveLoginIntent(activity);
            // Request code 520 marks this login request. The reply then comes from onEvent or from
            // onResult.
            activity.startActivityForResult(intent, 520);
        }else{
            // The user is already logged in, so no event is awaited; the registration made above
            // is undone and the reply is sent right away.
            EventBus.getDefault().unregister(this);
            callback.onCallback(callbackId, "");
        }
    }

    /**
     * Any non-null JumpEvent ends the wait, and its contents are not read.
     */
    @Subscribe
    public void onEvent(JumpEvent jumpEvent){
        if(jumpEvent!=null){
            EventBus.getDefault().unregister(this);
            callback.onCallback(callbackId, "");
        }
    }

    /**
     * Replies no matter what requestCode, resultCode or data hold, so a cancelled login gets the
     * same empty reply. Unregistering first stops a later JumpEvent from reaching this instance.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        callback.onCallback(callbackId, "");
    }
}
