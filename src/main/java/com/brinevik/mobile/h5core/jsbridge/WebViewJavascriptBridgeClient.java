/*
 * Connects a WebView to the bridge. As its WebViewClient, it sends every navigation through the
 * bridge's URL check; as the bridge's delegate, it runs JavaScript by loading a javascript: URL.
 * The constructor creates the bridge with the view's context and sets itself as delegate, so the
 * client is ready once it is built and set on the WebView. Handlers such as plugins are added to
 * and removed from the bridge's handler map by name.
 */
package com.brinevik.mobile.h5core.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevik.mobile.annotation.KeepNotProguard;

public class WebViewJavascriptBridgeClient extends WebViewClient implements WebViewJavascriptBridgeBase.WebViewJavascriptBridgeBaseDelegate {

    @KeepNotProguard
    protected WebView webView;
    protected WebViewJavascriptBridgeBase bridgeBase;


    public WebViewJavascriptBridgeClient(WebView webview) {
        this.webView = webview;
        bridgeBase = new WebViewJavascriptBridgeBase(webview.getContext());
        bridgeBase.setBridgeDelegate(this);
    }

    public WebView getWebView() {
        return this.webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Bridge URLs are consumed here. Any other URL is loaded into this same WebView, which
        // then handles it, so it is not loaded a second time.
        if (bridgeBase.shouldOverrideUrlLoading(url)) {
            return true;

        } else {
            webView.loadUrl(url);
        }
        return true;
    }


    /**
     * Always returns null, because running script through loadUrl gives no result back.
     */
    @Override
    public String evaluateJavascript(String javascript) {
        String result = null;
        webView.loadUrl("javascript:" + javascript);
        return result;
    }


    /**
     * A null handler is ignored, and a name that is already registered gets the new handler.
     */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handler != null) {
            bridgeBase.messageHandlers.put(handlerName, handler);
        }
    }


    /**
     * A null name is ignored.
     */
    public void removeHandler(String handlerName) {
        if (handlerName != null) {
            bridgeBase.messageHandlers.remove(handlerName);
        }
    }
}
