/*
 * Opens the ID-card secure keyboard for one page input and sends the text back on every key.
 * execute first hides any keyboard held in the shared slot by another instance. It then builds a
 * keyboard with fixed key order, capped at len and prefilled with the page's text, shows it and
 * records it as the shared keyboard. When this instance's open count falls back to zero on hide,
 * the page's _hideKeyboard is called with the field id.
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
 * 身份证号键盘输入
 */
public class IDCKeyboardPlugin extends BaseKeyboardPlugin {

    private final String commandName = "showIDCKeyboard";

    /**
     * JS传递过来的输入框ID
     */
    String elementId;

    /**
     * inputListener回调JS方法
     */
    String callbackName;
    WVJBResponseCallback responseCallback;

    public IDCKeyboardPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String param, WVJBResponseCallback callback) {
        try {
            // A call made while this instance's keyboard is visible is ignored and gets no
            // callback.
            if (keyboard != null && keyboard.isShowing()) {
                // 首先判断自身键盘
                return;
            } else if (sharedKeyboard != null) {
                // 其次是其他实例键盘
                if (sharedKeyboard.isShowing()) {
                    sharedKeyboard.hideKeyboard();
                }
                sharedKeyboard = null;
            }
            // Raised before parsing; if getInt finds no len or the payload is not JSON, the catch
            // lowers it again.
            openCount++;
            responseCallback = callback;

            JSONObject json = new JSONObject(param);
            String text = json.optString("text");
            int maxLength = json.getInt("len");
            elementId = json.optString("id");
            callbackName = json.optString("callback");

            keyboard = new YTSafeKeyboard(activity, KeyboardType.IDCARD, false, maxLength, null);
            keyboard.setKeyRandom(false);
            keyboard.setModalMode(true);
            if (!StringUtil.isEmpty(text)) {
                keyboard.setInputText(text, text.length());
            }
            keyboard.setKeyboardInputListener(inputListener);
            keyboard.setKeyboardStateListener(stateListener);

            keyboard.show();
            // Recorded as shared so that the next execute on any keyboard plugin can hide it.
            sharedKeyboard = keyboard;
        } catch (JSONException e) {
            openCount--;
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return commandName;
    }

    /**
     * 键盘状态监听
     */
    private KeyboardStateListener stateListener = new KeyboardStateListener() {
        @Override
        public void onShowKeyboard(YTSafeKeyboard keyboard) {

        }

        @Override
        public void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState hideState) {
            openCount--;
            // For example, one execute raises the count to 1 and hiding brings it back to 0, so
            // the page is told exactly once.
            if (openCount == 0) {
                String js = "_hideKeyboard(" + JSONObject.quote(elementId) + ")";
                bridge.evaluateJavascript(js);
            }
        }
    };

    /**
     * 键盘输入监听
     */
    private KeyboardInputListener inputListener = new KeyboardInputListener() {
        @Override
        public void afterKeyInput(YTSafeKeyboard keyboard, String text, int inputLength) {
            Logs.d("IDCKeyboardPlugin", "afterKeyInput-normalInputListener");
            // The page receives the plain text after every key, unlike the masked password
            // keyboard.
            responseCallback.onCallback(callbackName, text);
        }
    };

}
