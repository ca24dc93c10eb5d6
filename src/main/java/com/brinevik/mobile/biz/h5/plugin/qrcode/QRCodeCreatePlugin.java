/*
 * Turns the page's geneQRC request into a native screen: when the JSON params carry a non-empty
 * data string, it routes through ARouter to /barcode/ShowBarcodeActivity with that string as the
 * message extra.
 */
package com.brinevik.mobile.biz.h5.plugin.qrcode;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONObject;

public class QRCodeCreatePlugin extends YTBasePlugin {

    private final String actionName = "geneQRC";
    public QRCodeCreatePlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity,client);
    }

    @Override
    public void execute(String params, WVJBResponseCallback responseCallback) {
        // Catching Exception means malformed JSON or a routing failure is only logged and execute
        // returns normally.
        try {
            JSONObject jsonObject = new JSONObject(params);
            String data = jsonObject.optString("data");
            jsonObject.optString("callback");
            // An empty or absent data opens nothing.
            if(!StringUtil.isEmpty(data)){
                ARouter.getInstance().build("/barcode/ShowBarcodeActivity")
                        .withString("message",data)
                        .navigation();
            }
        }catch (Exception e){
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }

}
