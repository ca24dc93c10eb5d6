/*
 * Shows a native digits-only keyboard for a web page input and reports what is typed to the page
 * through a callback it names. It follows the money keyboard plugin step for step, with
 * KeyboardType.NUMBER: execute closes any keyboard recorded in sharedKeyboard, then opens and
 * records a new one bound to the listeners below. inputId, callbackName and responseCallback are
 * overwritten on each request and read later by those listeners.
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
 * 数字键盘Plugin，显示0-9的数字键盘
 * h5 调用参数：{"id":inputId,"len":inputLen,"text":orinTextValue,"callback":callbackName}
 * id:输入框控件id，callback:回调方法名，输入内容通过该回调返回
 */
public class NumberKeyboardPlugin extends BaseKeyboardPlugin {

    private final String actionName = "showNumberKeyboard";

    public NumberKeyboardPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public void execute(String params, WVJBResponseCallback responseCallback) {

        try {
            // Returning early keeps one open keyboard from being counted twice in openCount.
            if(keyboard !=null && keyboard.isShowing()){
                return;
            }

            // Before opening, a keyboard left on screen by an earlier request is hidden and its
            // reference dropped.
            if (sharedKeyboard != null) {
                if(sharedKeyboard.isShowing()) {
                    sharedKeyboard.hideKeyboard();
                }
                sharedKeyboard = null;
            }

            openCount ++;
            this.responseCallback = responseCallback;
            JSONObject jsonObject = new JSONObject(params);
            String orinTextValue = jsonObject.optString("text");
            // A missing or non-numeric len makes getInt throw; the catch below then undoes the
            // openCount increment.
            int inputLen = jsonObject.getInt("len");
            inputId = jsonObject.optString("id");
            callbackName = jsonObject.optString("callback");

            keyboard = new YTSafeKeyboard(activity, KeyboardType.NUMBER, false, inputLen, null);
            keyboard.setKeyRandom(false);
            keyboard.setModalMode(true);
            // Only non-empty text is loaded, with its full length, e.g. "007" with 3.
            if(!StringUtil.isEmpty(orinTextValue)){
               keyboard.setInputText(orinTextValue,orinTextValue.length());
            }

            keyboard.setKeyboardInputListener(inputListener);
            keyboard.setKeyboardStateListener(stateListener);
            keyboard.show();
            // Stored after show so a later request, from this plugin or any other that uses
            // sharedKeyboard, can close it.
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
            // Each hide lowers the count and only zero reaches the page, e.g. 1 to 0 sends
            // _hideKeyboard("qty") for inputId qty.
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
            Logs.d("NumberKeyboardPlugin", "afterKeyInput-normalInputListener");
            // After every key the string s goes to the page under the callback name from the
            // latest request.
            responseCallback.onCallback(callbackName,s);
        }
    };
    WVJBResponseCallback responseCallback;
    String callbackName;
    String inputId;
}
