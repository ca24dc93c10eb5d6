/*
 * Opens the native barcode capture screen for the page's sweepQRC request and relays the scanned
 * content back through the page's callback. execute subscribes this plugin to the default
 * EventBus, saves the callback target and routes to /barcode/CaptureActivity. The result arrives
 * later as a PluginResultEvent in onBarcodeResultEvent, which answers and unsubscribes.
 */
package com.brinevik.mobile.biz.h5.plugin.qrcode;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用后直接到扫码界面
 */
public class QRCodeScanPlugin extends YTBasePlugin {


    private final String actionName = "sweepQRC";
    public QRCodeScanPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity,client);
    }

    @Override
    public void execute(String params, WVJBResponseCallback responseCallback) {

        try {
            // The check avoids registering twice, which EventBus rejects with an exception, when
            // the page scans again before a result arrives.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // A second call before any result overwrites these, so only the latest request's
            // callback is answered.
            this.responseCallback = responseCallback;
            JSONObject jsonObject = new JSONObject(params);
            callbackName = jsonObject.optString("callback");
            ARouter.getInstance().build("/barcode/CaptureActivity").navigation();

        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Every PluginResultEvent arrives here. Only the capture screen's "Scan" result answers the
     * page, but any event ends the subscription.
     */
    @Subscribe
    public void onBarcodeResultEvent(PluginResultEvent event){
        String type = event.getType();
        if("Scan".equals(type)){
            JSONObject jsonObject = new JSONObject();
            try {
                // Reply shape is {"codeInfo": data}; if put fails the error is logged and an empty
                // object is still sent.
                jsonObject.put("codeInfo",event.getData());
            } catch (JSONException e) {
                Logs.e("Exception", e.getMessage(), e);
            }
            responseCallback.onCallback(callbackName,jsonObject);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    WVJBResponseCallback responseCallback;
    String callbackName;
}
