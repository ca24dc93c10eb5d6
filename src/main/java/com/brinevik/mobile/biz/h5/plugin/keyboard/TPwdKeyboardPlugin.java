package com.brinevik.mobile.biz.h5.plugin.keyboard;

import android.app.Activity;

import com.secidea.helper.NativeHelper;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;

/**
 * 方法实现位于本地代码中，通过 NativeHelper 注册
 */
public class TPwdKeyboardPlugin extends BaseKeyboardPlugin {

    static {
        // Runs once at class initialization, before any instance exists or any method of this
        // class is called.
        NativeHelper.a(TPwdKeyboardPlugin.class, 58);
    }

    private final String actionName = "showTPwdKeyboard";
    public TPwdKeyboardPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public native void execute(String params, WVJBResponseCallback responseCallback);

    @Override
    public native String pluginName();


    /**
     * Field initializers run right after super(activity, client), so each listener's block runs
     * when the plugin is constructed, not when a keyboard opens.
     */
    private KeyboardStateListener stateListener = new KeyboardStateListener() {
        // 注册本匿名类的本地方法
        {
            // getClass() here is the anonymous listener class, not TPwdKeyboardPlugin.
            NativeHelper.a(getClass(), 61);
        }

        @Override
        public native void onHideKeyboard(YTSafeKeyboard ytSafeKeyboard, KeyboardHideState keyboardHideState);

        @Override
        public native void onShowKeyboard(YTSafeKeyboard ytSafeKeyboard);
    };

    private KeyboardInputListener inputListener = new KeyboardInputListener() {
        // 注册本匿名类的本地方法
        {
            // As above, this passes the anonymous input listener's own class.
            NativeHelper.a(getClass(), 59);
        }

        @Override
        public native void afterKeyInput(YTSafeKeyboard ytSafeKeyboard, String s, int i);

    };
    WVJBResponseCallback responseCallback;
    String callbackName;
    String inputId;
    String keyboardText;
}
