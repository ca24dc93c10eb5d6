/*
 * Holds state shared by the H5 secure-keyboard plugins: each instance keeps its own keyboard and
 * open count, while the static sharedKeyboard is one slot for every subclass, so opening one
 * plugin's keyboard can hide another's.
 */
package com.brinevik.mobile.biz.h5.plugin.keyboard;

import android.app.Activity;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import java.util.UUID;

public abstract class BaseKeyboardPlugin extends YTBasePlugin {

    protected YTSafeKeyboard keyboard;
    protected static YTSafeKeyboard sharedKeyboard;
    protected static final String instanceId = UUID.randomUUID().toString();

    protected int openCount = 0;

    public BaseKeyboardPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

}
