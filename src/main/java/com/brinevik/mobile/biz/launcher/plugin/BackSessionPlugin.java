/*
 * JavaScript bridge plugin that takes a login session sent by a web page and hands it to the login
 * service. execute parses the params JSON and deserialises its SESS_LOGIN string into a UserInfoVo
 * with Gson. It then looks up the login service through ARouter and passes the user to
 * onLoginSuccess. Each outcome goes back to the page through sendResult as a JSON object with
 * STATUS and MSG, under the callback name the page supplied.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.brinevik.mobile.common.config.provider.LoginService;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONObject;

public class BackSessionPlugin extends YTBasePlugin {
    private final String actionName = "backSession";

    public BackSessionPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        JSONObject jsonObject = null;
        // Declared outside the try so the outer catch can still reply when the name was read
        // before the failure. If parsing params fails first, call stays null and sendResult sends
        // nothing.
        String call = null;
        try {
            jsonObject = new JSONObject(params);
            call = jsonObject.optString("callback");
            String session = jsonObject.optString("SESS_LOGIN");
            UserInfoVo userInfoVo = null;
            try {
                // A failure anywhere in this block goes to the inner catch with status -800: bad
                // session JSON, a null service from navigation, or an exception in onLoginSuccess.
                // The outer -801 only covers failures parsing params.
                userInfoVo = new Gson().fromJson(session, UserInfoVo.class);
                LoginService service = (LoginService) ARouter.getInstance().build("/login/service").navigation();
                service.onLoginSuccess(userInfoVo);
                sendResult(callback, call, "1", "成功");
            } catch (Exception e) {
                sendResult(callback, call, "-800", "登录数据解析失败");
                Logs.e("Exception", e.getMessage(), e);
            }

        } catch (Exception e) {
            sendResult(callback, call, "-801", "json解析失败");
            Logs.e("Exception", e.getMessage(), e);
            return;
        }
    }


    /**
     * Replies only when both a callback name and a callback object exist, and drops the result
     * otherwise. Errors while building the JSON or invoking the callback are logged and not
     * rethrown, so they never reach execute's catch blocks.
     */
    private void sendResult(WVJBResponseCallback callback, String call, String statu, String msg) {
        if (StringUtil.isBlank(call) || callback == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            try {
                json.put("STATUS", statu);
                json.put("MSG", msg);
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), e);
            }
            callback.onCallback(call, json);
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
