/*
 * Bridge plugin named gotoBranchQuery that opens the branch list screen through the ARouter path
 * /bankbranch/WebsiteListActivity. It ignores params and the callback and sends no reply.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

public class GotoBranchQueryPlugin extends YTBasePlugin {
    
    public GotoBranchQueryPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return "gotoBranchQuery";
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        ARouter.getInstance().build("/bankbranch/WebsiteListActivity").navigation();
    }
}
