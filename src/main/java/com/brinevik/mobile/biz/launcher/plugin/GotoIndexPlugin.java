/*
 * Bridge plugin that returns the user to the main screen and can set a shared-preference flag
 * along the way. Navigation runs first, before params are read, so empty or malformed params still
 * lead back to the main screen. No reply is sent to the page.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mobile.biz.launcher.app.main.MainActivity;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoIndexPlugin extends YTBasePlugin {
    private final String actionName = "gotoIndex";

    public GotoIndexPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        // In MainActivity the back stack is cleared in place; from any other activity,
        // MainActivity is started with the GotoIndex action.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).clearPopBackStack();
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setAction("GotoIndex");
            activity.startActivity(intent);
        }
        if (StringUtil.isEmpty(params)) {
            return;
        }
        String riskToIndex = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            riskToIndex = jsonObject.optString("riskToIndex");
            // Only the exact value Y stores gotomain=Y. Any other value leaves the stored flag as
            // it was and does not clear it.
            if (!StringUtil.isEmpty(riskToIndex) && riskToIndex.equals("Y")) {
                SharedPreferenceUtil.setInfoToShared("gotomain", "Y");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
