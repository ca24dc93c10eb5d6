/*
 * Opens a native password-style number keyboard for a web page and keeps the typed text away from
 * the page. execute parses the request, closes any keyboard held in sharedKeyboard, clears
 * keyboardText and shows a new keyboard bound to the listeners below. inputListener fills
 * keyboardText and stateListener hands it to the hosting activity on close, so the two share that
 * field with inputId; openCount again gates the _hideKeyboard call.
 */
package com.brinevik.mobile.biz.h5.plugin.keyboard;

import android.app.Activity;

import com.secidea.helper.NativeHelper;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.mobile.biz.h5.container.WebViewActivity;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易密码键盘Plugin：乱序数字键盘，输入回调不带文本
 * h5 调用参数：{"id":inputId,"len":inputLen,"callback":callbackName}
 * 每次输入回调与输入位数相同的掩码；键盘隐藏时输入内容按输入框ID加密存入 WebViewActivity
 */
public class TPwdKeyboardPlugin extends BaseKeyboardPlugin {

    static {
        NativeHelper.a(TPwdKeyboardPlugin.class, 58);
    }

    private final String actionName = "showTPwdKeyboard";
    public TPwdKeyboardPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public void execute(String params, WVJBResponseCallback responseCallback) {
        try {
            if (keyboard != null && keyboard.isShowing()) {
                return;
            }
            if (sharedKeyboard != null) {
                if (sharedKeyboard.isShowing()) {
                    sharedKeyboard.hideKeyboard();
                }
                sharedKeyboard = null;
            }
            openCount++;
            this.responseCallback = responseCallback;
            JSONObject jsonObject = new JSONObject(params);
            int inputLen = jsonObject.getInt("len");
            inputId = jsonObject.optString("id");
            callbackName = jsonObject.optString("callback");
            // Cleared per request so a hide with no key pressed stores nothing rather than an
            // earlier session's text.
            keyboardText = null;

            // Passes true as the third argument where the other keyboard plugins pass false, and
            // makes no setKeyRandom or setInputText call.
            keyboard = new YTSafeKeyboard(activity, KeyboardType.NUMBER, true, inputLen, null);
            keyboard.setModalMode(true);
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
        // 注册本匿名类的本地方法
        {
            NativeHelper.a(getClass(), 61);
        }

        @Override
        public void onHideKeyboard(YTSafeKeyboard ytSafeKeyboard, KeyboardHideState keyboardHideState) {
            // activity must be a WebViewActivity here or the cast fails; the text is stored before
            // the count check, so it is in place by the time the page receives _hideKeyboard.
            if (keyboardText != null) {
                // 密码不回传页面，加密保存在容器中
                ((WebViewActivity) activity).putEncryptedParam(inputId, keyboardText);
            }
            openCount--;
            if (openCount == 0) {
                String callJsStr = "_hideKeyboard(" + JSONObject.quote(inputId) + ")";
                bridge.evaluateJavascript(callJsStr);
            }
        }

        @Override
        public void onShowKeyboard(YTSafeKeyboard ytSafeKeyboard) {

        }
    };

    private KeyboardInputListener inputListener = new KeyboardInputListener() {
        // 注册本匿名类的本地方法
        {
            NativeHelper.a(getClass(), 59);
        }

        @Override
        public void afterKeyInput(YTSafeKeyboard ytSafeKeyboard, String s, int i) {
            // Reads the full text from the keyboard rather than using s, keeping only the latest
            // value for the hide listener to save.
            keyboardText = ytSafeKeyboard.getInputText();
            // The page gets LPwdKeyboardPlugin.mask(i) for the int i, never s or keyboardText.
            responseCallback.onCallback(callbackName, LPwdKeyboardPlugin.mask(i));
        }

    };
    WVJBResponseCallback responseCallback;
    String callbackName;
    String inputId;
    /**
     * Plain text from the last key press; it stays set until the next execute clears it.
     */
    String keyboardText;
}
