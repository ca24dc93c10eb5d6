/*
 * Shows a native money keyboard for a web page input, sends each change of its text back through
 * the page's named callback, and tells the page when keyboards close. execute parses the request,
 * closes whatever keyboard sharedKeyboard holds, then builds, shows and records a new one wired to
 * the two listeners below. Those listeners read inputId, callbackName and responseCallback, so
 * each new request retargets them.
 */
package com.brinevik.mobile.biz.h5.plugin.keyboard;

import android.app.Activity;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一类键盘Plugin，显示0-9的数字键盘和“.”键
 * h5 调用参数：{"id":inputId,"len":inputLen,"text":orinTextValue,"callback":callbackName}
 * id:输入框控件id，callback:回调方法名，输入内容通过该回调返回
 */
public class MoneyKeyboardPlugin extends BaseKeyboardPlugin {

    private final String actionName = "showMoneyKeyboard";

    public MoneyKeyboardPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public void execute(String params, WVJBResponseCallback responseCallback) {

        try {
            // A repeat request while this keyboard is open is ignored, so openCount is not raised
            // twice for one keyboard.
            if(keyboard !=null && keyboard.isShowing()){
                return;
            }

            if (sharedKeyboard != null) {
                if(sharedKeyboard.isShowing()) {
                    sharedKeyboard.hideKeyboard();
                }
                sharedKeyboard = null;
            }

            // Raised before parsing; the catch lowers it again for a malformed request, so opens
            // and hides stay paired.
            openCount ++;
            this.responseCallback = responseCallback;
            JSONObject jsonObject = new JSONObject(params);
            String orinTextValue = jsonObject.optString("text");
            // getInt throws JSONException for a missing or non-numeric len, so no keyboard is
            // built; optString would give "" instead.
            int inputLen = jsonObject.getInt("len");
            inputId = jsonObject.optString("id");
            callbackName = jsonObject.optString("callback");


            keyboard = new YTSafeKeyboard(activity, KeyboardType.MONEY, false, inputLen, null);
            //此处设置为false，key随机布局无效
            keyboard.setKeyRandom(false);
            keyboard.setModalMode(true);
            // Prefilled text is passed with its full length as the second argument, e.g. "12.5"
            // with 4.
            if(!StringUtil.isEmpty(orinTextValue)) {
                keyboard.setInputText(orinTextValue, orinTextValue.length());
            }

            keyboard.setKeyboardInputListener(inputListener);
            keyboard.setKeyboardStateListener(stateListener);
            keyboard.show();
            sharedKeyboard = keyboard;

        } catch (JSONException e) {
            openCount--;
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    private KeyboardStateListener stateListener = new KeyboardStateListener() {
        @Override
        public void onHideKeyboard(YTSafeKeyboard ytSafeKeyboard, KeyboardHideState keyboardHideState) {
            // Example: with one keyboard open openCount is 1; hiding drops it to 0 and the page
            // runs _hideKeyboard("amount") for inputId amount, quoted and escaped by
            // JSONObject.quote.
            openCount --;
            if(openCount == 0) {
                String callJsStr = "_hideKeyboard(" + JSONObject.quote(inputId) + ")";
                bridge.evaluateJavascript(callJsStr);
            }
        }


        @Override
        public void onShowKeyboard(YTSafeKeyboard ytSafeKeyboard) {

        }
    };

    private KeyboardInputListener inputListener = new KeyboardInputListener() {
        @Override
        public void afterKeyInput(YTSafeKeyboard ytSafeKeyboard, String s, int i) {
            Logs.d("MoneyKeyboardPlugin","afterKeyInput-normalInputListener");
            // Each key press sends the keyboard's current string s to the page function named by
            // callback.
            responseCallback.onCallback(callbackName,s);
        }
    };
    WVJBResponseCallback responseCallback;
    String callbackName;
    String inputId;
}
