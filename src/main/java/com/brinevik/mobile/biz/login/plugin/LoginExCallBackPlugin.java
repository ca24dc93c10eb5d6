/*
 * Handles the updateCredentialInform bridge command from a web page. It reads a "result" string
 * from the JSON payload and, for "1" or "0", sets LoginExpansionManager's auto-login flag to true
 * or false, clears its need-update-id flag and runs its post-login handling on the host activity.
 * Any other result, and JSON that cannot be parsed, do nothing, and responseCallback is never
 * called.
 */
package com.brinevik.mobile.biz.login.plugin;

import android.app.Activity;

import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginExCallBackPlugin extends YTBasePlugin {
    /**
     * Returned by pluginName() as the command name this plugin answers to.
     */
    private final String commandName = "updateCredentialInform";

    public LoginExCallBackPlugin(Activity hostActivity, WebViewJavascriptBridgeClient bridge) {
        super(hostActivity, bridge);
    }

    @Override
    public void execute(String data, final WVJBResponseCallback responseCallback) {
        try {
            JSONObject jo = new JSONObject(data);
            String result = jo.optString("result");
            // optString yields an empty string when "result" is absent, so that case falls to the
            // final else and returns.
            if(result.equals("1")){
                LoginExpansionManager.getInstance();
                LoginExpansionManager.setAutoLoginAllowed(true);
                LoginExpansionManager.getInstance().setNeedUpdateId(false);
                LoginExpansionManager.getInstance().handlePostLogin(activity);
            }else if(result.equals("0")){
                LoginExpansionManager.getInstance();
                LoginExpansionManager.setAutoLoginAllowed(false);
                LoginExpansionManager.getInstance().setNeedUpdateId(false);
                LoginExpansionManager.getInstance().handlePostLogin(activity);
            }else{
                return;
            }

        } catch (JSONException e) {

        }

    }

    @Override
    public String pluginName() {
        return commandName;
    }
}
