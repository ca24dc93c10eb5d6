/*
 * Handles the loginManager bridge command, which turns gesture (GS) or fingerprint (FG) login on
 * or off from a web page. execute parses callback, type and status, and registers this instance
 * with the default EventBus. For disabling, it writes false to the preference key and answers at
 * once; for enabling, it opens a settings activity. For gesture enabling, the answer comes later
 * through onGestureLockSetEvent, which uses the callback and callback id kept in static fields.
 * Each path that answers also unregisters from EventBus, and LoginModeManager is refreshed after
 * each preference change.
 */
package com.brinevik.mobile.biz.login.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.app.fingure.FingureSettingActivity;
import com.brinevik.mobile.biz.login.app.gestrue.GestureSettingActivity;
import com.brinevik.mobile.biz.login.event.GestureLockSetEvent;
import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManagerPlugin extends YTBasePlugin {
    private Activity hostActivity;
    /**
     * Static, so they hold the values from the most recent execute on any instance; a later
     * request replaces the callback that an earlier pending one would have used.
     */
    private static WVJBResponseCallback callback;
    private static String callbackId;
    private final String commandName = "loginManager";

    public LoginManagerPlugin(Activity hostActivity, WebViewJavascriptBridgeClient bridge) {
        super(hostActivity, bridge);
        this.hostActivity = hostActivity;
    }
    private String type;
    private String status;
    @Override
    public void execute(String data, final WVJBResponseCallback responseCallback) {
        this.callback = responseCallback;
        // EventBus throws if the same subscriber is registered twice, so a second execute on this
        // instance skips registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            JSONObject jo = new JSONObject(data);
            callbackId = jo.optString("callback");
            // getJSONObject throws when params is missing, and the catch turns that into a null
            // type and status.
            JSONObject jsonObject = jo.getJSONObject("params");
            type = jsonObject.optString("type");
            status = jsonObject.optString("status");
        } catch (JSONException e) {
            type = null;
            status = null;
        }

        // A missing type or status, or a status other than 0 or 1, ends here with no response, and
        // the EventBus registration is dropped.
        if(StringUtil.isEmpty(type)|| StringUtil.isEmpty(status)
                || !(status.equals("0") || status.equals("1"))){
            EventBus.getDefault().unregister(this);
            return;
        }
        if (type.equals("GS")) {//手势密码
            JSONObject jsonObject = null;
            if (status.equals("0")) {//点关闭手势密码
                // Disabling writes false to the gesture key first; refreshFromPrefs then copies it
                // into LoginModeManager's cached flag.
                SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getGestureKey(), false);
                LoginModeManager.getInstance().refreshFromPrefs();
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", false);
                } catch (JSONException e) {
                    Logs.e("Exception", e.getMessage(), e);
                }
                responseCallback.onCallback(callbackId, jsonObject);
                EventBus.getDefault().unregister(this);
            } else if (status.equals("1")){//点打开手势密码
                // Enabling sends no response here; the page is answered when a GestureLockSetEvent
                // with the settings-exit type arrives.
                Intent intent = new Intent(hostActivity, GestureSettingActivity.class);
                intent.putExtra("jumpFlag", "LoginManagerPlugin");
                hostActivity.startActivity(intent);
            }
        } else if (type.equals("FG")) {//指纹认证,FG
            JSONObject jsonObject;
            if (status.equals("0")) {//点关闭指纹认证
                SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getFingerprintKey(), false);
                LoginModeManager.getInstance().refreshFromPrefs();
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", false);
                } catch (JSONException e) {
                    Logs.e("Exception", e.getMessage(), e);
                }
                responseCallback.onCallback(callbackId, jsonObject);
                EventBus.getDefault().unregister(this);
            } else if (status.equals("1")){//点打开指纹认证
                // Enabling fingerprint also stores "1" under is_boolean_tips before opening the
                // fingerprint settings screen, and sends no response here.
                SharedPreferenceUtil.setInfoToShared("is_boolean_tips", "1");
                Intent intent = new Intent(hostActivity, FingureSettingActivity.class);
                intent.putExtra("jumpFlag", "LoginManagerPlugin");
                hostActivity.startActivity(intent);
            }
        }
    }


    /**
     * 这里使用eventbus手势密码设置界面返回时处理
     */
    @Subscribe
    public void onGestureLockSetEvent(GestureLockSetEvent event) {
        // 9527：手势密码设置界面退出
        if (event != null && event.type == 9527) {
            // Builds the reply: result true when the lock was enabled, otherwise result false with
            // msg false.
            JSONObject json = new JSONObject();
            try {
                if(event.enabled){
                    json.put("result",true);
                }else{
                    json.put("result",false);
                    json.put("msg",false);
                }
            } catch (JSONException e) {
                Logs.e("Exception", e.getMessage(), e);
            }
            // Answers through the static callback and callbackId, that is, whichever request ran
            // execute last, then stops listening.
            callback.onCallback(callbackId, json);
            EventBus.getDefault().unregister(this);
        }
        // Runs for every GestureLockSetEvent delivered while registered, not only the exit type,
        // so the cached login modes follow the stored preferences.
        LoginModeManager.getInstance().refreshFromPrefs();
    }


    /**
     * Returns "loginManager", the command name the bridge routes to this plugin.
     */
    @Override
    public String pluginName() {
        return commandName;
    }
}
