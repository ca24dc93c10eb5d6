/*
 * Handles an H5 "setGesture" request. Type "1" opens GestureSettingActivity and replies later,
 * when a GestureLockSetEvent arrives through EventBus. Type "0" posts a close request to
 * install/loginSetGesture.do and replies from the network result. execute registers the plugin
 * with the default EventBus if it is not already registered; only onGestureLockSetEvent
 * unregisters it, so after a type "0" request it stays registered. After a successful close or any
 * handled event, LoginModeManager reloads its state from preferences.
 */
package com.brinevik.mobile.biz.login.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.app.gestrue.GestureSettingActivity;
import com.brinevik.mobile.biz.login.event.GestureLockSetEvent;
import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class GestureSetPlugin extends YTBasePlugin {
    final private String name;
    private String callbackName;
    private WVJBResponseCallback responseCallback;

    public GestureSetPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
        name = "setGesture";
    }


    private void disableGesture() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("AUTH_CLOSE_REASON", "1");
        // The same key is passed both to the response handler and to the post call.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("install/loginSetGesture.do"), params,
                new APPResponseHandler(key) {
                    @Override
                    public void onSuccess(Object object) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("status", "1");
                        } catch (JSONException e) {
                            Logs.e("Exception", e.getMessage(), e);
                        }
                        // The reply goes out before the refresh; the refresh runs only on success.
                        responseCallback.onCallback(callbackName, obj);
                        LoginModeManager.getInstance().refreshFromPrefs();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("status", "0");
                        } catch (JSONException e) {
                            Logs.e("Exception", e.getMessage(), e);
                        }
                        // A failed close request replies "0" and leaves LoginModeManager as it
                        // was.
                        responseCallback.onCallback(callbackName, obj);
                    }
                }, key);
    }

    @Override
    public String pluginName() {
        return name;
    }

    @Override
    public void execute(String data, WVJBResponseCallback responseCallback) {
        try {
            // Prevents a second registration, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            this.responseCallback = responseCallback;
            JSONObject object = new JSONObject(data);
            callbackName = object.optString("callback");
            String type = object.optString("type");
            if ("1".equals(type)) {
                Intent intent = new Intent(activity, GestureSettingActivity.class);
                // 设置页按插件模式发出结果事件，本插件据此应答页面
                intent.putExtra("jumpFlag", "LoginManagerPlugin");
                activity.startActivity(intent);
            } else if ("0".equals(type)) {
                // This branch sends its reply from the network handler; no event is expected.
                disableGesture();
            }
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Replies with event.enabled as "1" or "0", then unregisters, so only the first event after
     * registration gets a reply.
     */
    @Subscribe
    public void onGestureLockSetEvent(GestureLockSetEvent event) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", event.enabled ? "1" : "0");
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        responseCallback.onCallback(callbackName, obj);
        // Unregistering here lets the next execute register again without tripping the guard.
        EventBus.getDefault().unregister(this);
        LoginModeManager.getInstance().refreshFromPrefs();
    }
}
