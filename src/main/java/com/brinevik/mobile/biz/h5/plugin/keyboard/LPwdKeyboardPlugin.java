package com.brinevik.mobile.biz.h5.plugin.keyboard;

import android.app.Activity;

import com.secidea.helper.NativeHelper;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;

import java.lang.invoke.MethodHandles;

/**
 * Extends BaseKeyboardPlugin, so it shares the static sharedKeyboard slot and instanceId with the
 * other keyboard plugins.
 */
public class LPwdKeyboardPlugin extends BaseKeyboardPlugin {

    private final String commandName = "showLPwdKeyboard";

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
        // Holds the same Activity that was passed to the base constructor.
        hostActivity = activity;
    }

    // 供内部回调访问父类成员
    static WebViewJavascriptBridgeClient access$3700(LPwdKeyboardPlugin plugin) {
        return plugin.bridge;
    }

    @Override
    public native void execute(String param, WVJBResponseCallback callback);

    @Override
    public native String pluginName();

    /**
     * Both are plain instance fields, initialised to false and null when each plugin instance is
     * constructed.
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
        public native void onShowKeyboard(YTSafeKeyboard keyboard);

        @Override
        public native void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState hideState);
    };

    /**
     * 键盘输入监听
     */
    private KeyboardInputListener inputListener = new KeyboardInputListener() {
        static {
            NativeHelper.a(MethodHandles.lookup().lookupClass(), 62);
        }

        @Override
        public native void afterKeyInput(YTSafeKeyboard keyboard, String text, int inputLength);
    };
}
