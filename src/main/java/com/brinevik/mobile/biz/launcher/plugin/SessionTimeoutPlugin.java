/*
 * A JavaScript-bridge plugin registered as "sessionTimeout" that logs the user out and then shows
 * a one-button dialog built from the JSON payload's title, msg and ok_text. A status of "009"
 * replaces those three texts with a fixed "signed in on another device" message. Tapping the
 * button dismisses the dialog and leads to login: it calls onLogin when the current activity
 * implements LoginListener, and otherwise it opens the login screen and finishes the activity. The
 * static showSessionDialog can also be called directly by other code, and every call replaces the
 * dialog held in the shared static field.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinevik.mobile.biz.launcher.listener.LoginListener;
import com.brinevik.mobile.biz.launcher.listener.WaitingDialogListener;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 *
 * 属性说明：
 * title 标题 String
 * msg 提示内容 String
 * ok_text 按钮文字 String
 * status 为"009"时提示账号已在其他设备登录
 */
public class SessionTimeoutPlugin extends YTBasePlugin {
    private final String tag = "sessionTimeout";


    /**
     * Static so the click listener can reach the dialog it has to dismiss; each showSessionDialog
     * call overwrites it with a new dialog.
     */
    private static IosSureCancleDialog sessionDialog;


    public SessionTimeoutPlugin(Activity activity, WebViewJavascriptBridgeClient webViewJavascriptBridgeClient) {
        super(activity, webViewJavascriptBridgeClient);
    }

    @Override
    public String pluginName() {
        return tag;
    }

    @Override
    public void execute(String data, WVJBResponseCallback jsCallback) {
        try {
            // Logout runs before the payload is parsed, so the user is logged out even when data
            // is not valid JSON and no dialog is shown.
            UserManager.getInstance().setLoggedIn(false);
            UserManager.getInstance().logout(activity);
            JSONObject jsonObject = new JSONObject(data);
            // optString returns an empty string for a missing key, so absent fields give an empty
            // title, message or button text rather than an exception.
            String title = jsonObject.optString("title");
            String msg = jsonObject.optString("msg");
            String confirmStr = jsonObject.optString("ok_text");
            String status = jsonObject.optString("status");
            if ("009".equals(status)) {
                msg = "该账号已在其他设备登录，请重新登录！";
                title = "温馨提示";
                confirmStr = "确定";
                showSessionDialog(activity, title, msg, confirmStr);
                return;

            }
            showSessionDialog(activity, title, msg, confirmStr);
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Clears the logged-in flag again so that callers who reach this directly, without going
     * through execute, also leave the user marked as logged out.
     */
    public static void showSessionDialog(final Activity activity, String title, String msg, String buttonText) {
        UserManager.getInstance().setLoggedIn(false);
        sessionDialog = new IosSureCancleDialog(activity,
                title, msg, buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionDialog.dismiss();
                if (activity instanceof LoginListener) {//调用处实现了监听接口时,回调登录
                    ((LoginListener) activity).onLogin();
                } else {//调用处为其他界面,统一转到登陆页
                    // Finishing the activity after starting login takes the current page off the
                    // back stack.
                    Intent loginIntent = BaseLoginActivity.resolveLoginIntent(activity);
                    activity.startActivity(loginIntent);
                    activity.finish();
                }
            }
        }, 2);
        // Back presses cannot dismiss the dialog, so its button, which leads to login, is the only
        // way to close it.
        sessionDialog.setCancelable(false);
        if (!sessionDialog.isShowing()) {
            sessionDialog.show();
        }
    }
}
