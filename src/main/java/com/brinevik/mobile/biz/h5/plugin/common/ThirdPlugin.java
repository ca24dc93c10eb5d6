package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.mobile.biz.h5.entity.ThirdFuEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The object third-party pages reach as window.xxx (WebViewFragment adds it): a message they
 * post goes out as a ThirdFuEvent.
 */
public class ThirdPlugin {

    private final Activity activity;
    private final WebView webView;

    public ThirdPlugin(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void postMessage(String data) {
        EventBus.getDefault().post(new ThirdFuEvent(data));
    }
}
