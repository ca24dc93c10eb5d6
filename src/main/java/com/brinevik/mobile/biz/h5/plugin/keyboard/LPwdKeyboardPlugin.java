/*
 * Opens a letter-and-number secure keyboard for a password field and sends the page only a mask.
 * Each key sends back asterisks equal to the input length. When the keyboard hides after any key
 * input, the full text is handed to the host WebViewActivity through putEncryptedParam, under the
 * field id. It shares the hide-previous-keyboard and open-count handling of the ID-card plugin,
 * calling _hideKeyboard when the count returns to zero.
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

import java.lang.invoke.MethodHandles;

public class LPwdKeyboardPlugin extends BaseKeyboardPlugin {

    private final String commandName = "showLPwdKeyboard";

    /**
     * The constructor's activity; on hide it is cast to WebViewActivity, so the host must be one.
     */
    Activity hostActivity;

    /**
     * JS传递过来的输入框ID,回调函数名称
     */
    String elementId;
    String callbackName;
    int maxLength;

    String callbackId;
    String sceneType;
    String fieldId;

    WVJBResponseCallback responseCallback;

    static {
        NativeHelper.a(LPwdKeyboardPlugin.class, 63);
    }

    public LPwdKeyboardPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
        hostActivity = activity;
    }

    // 供内部回调访问父类成员
    static WebViewJavascriptBridgeClient bridgeOf(LPwdKeyboardPlugin plugin) {
        return plugin.bridge;
    }

    /**
     * 登录密码键盘：字母数字键盘，按键乱序，输入回调不带文本；
     * h5 调用参数：{"id":inputId,"len":inputLen,"callback":callbackName}
     * 每次输入回调与输入位数相同的掩码，键盘隐藏时把输入内容加密存入 WebViewActivity（按输入框ID），
     * 供 validatePwd 等取用
     */
    @Override
    public void execute(String param, WVJBResponseCallback callback) {
        try {
            if (keyboard != null && keyboard.isShowing()) {
                return;
            } else if (sharedKeyboard != null) {
                if (sharedKeyboard.isShowing()) {
                    sharedKeyboard.hideKeyboard();
                }
                sharedKeyboard = null;
            }
            openCount++;
            responseCallback = callback;

            JSONObject json = new JSONObject(param);
            maxLength = json.getInt("len");
            elementId = json.optString("id");
            callbackName = json.optString("callback");
            // Cleared so that opening and closing with no key pressed stores nothing and leaves
            // any earlier stored value in place.
            hasPendingInput = false;

            // len caps the input length; a missing len throws and the catch undoes the open count.
            keyboard = new YTSafeKeyboard(hostActivity, KeyboardType.LETTER_NUMBER, true, maxLength, null);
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
        return commandName;
    }

    /**
     * Set by every key and read on hide, so only keyboards that saw input store their text.
     */
    boolean hasPendingInput = false;
    String inputText;

    /**
     * 键盘状态监听
     */
    private KeyboardStateListener stateListener = new KeyboardStateListener() {
        static {
            NativeHelper.a(MethodHandles.lookup().lookupClass(), 60);
        }

        @Override
        public void onShowKeyboard(YTSafeKeyboard keyboard) {

        }

        @Override
        public void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState hideState) {
            if (hasPendingInput) {
                // 密码不回传页面，加密保存在容器中
                inputText = keyboard.getInputText();
                ((WebViewActivity) hostActivity).putEncryptedParam(elementId, inputText);
                // Cleared so that a later hide with no new input cannot store again.
                hasPendingInput = false;
            }
            openCount--;
            // For example, one open and one hide bring the count from 1 to 0, and the page then
            // hides its field.
            if (openCount == 0) {
                String js = "_hideKeyboard(" + JSONObject.quote(elementId) + ")";
                bridgeOf(LPwdKeyboardPlugin.this).evaluateJavascript(js);
            }
        }
    };

    /**
     * 键盘输入监听
     */
    private KeyboardInputListener inputListener = new KeyboardInputListener() {
        static {
            NativeHelper.a(MethodHandles.lookup().lookupClass(), 62);
        }

        @Override
        public void afterKeyInput(YTSafeKeyboard keyboard, String text, int inputLength) {
            // Marks that text exists, so the next hide stores it.
            hasPendingInput = true;
            // 页面只得到与输入位数相同的掩码
            responseCallback.onCallback(callbackName, mask(inputLength));
        }
    };

    /**
     * mask(3) returns "***", and any length of zero or less returns "", for example after all
     * input is deleted.
     */
    static String mask(int length) {
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < length; i++) {
            mask.append('*');
        }
        return mask.toString();
    }
}
