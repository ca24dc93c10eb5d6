/*
 * Extends the shared jsbridge WebView client with handling for load errors, SSL errors and one URL
 * marker. A load error maps the error code to a message, shows it in a dialog when the WebView
 * sits in an activity, hides the WebView and steps back in history when it can. SSL errors proceed
 * only in debug builds and are cancelled otherwise. Any URL containing previewSign finishes the
 * host activity before normal handling continues.
 */
package com.brinevik.mobile.biz.h5.container;

import android.app.Activity;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.h5cache.intereceptor.H5CacheInterceptor;
import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;
import com.brinevik.mobile.h5core.h5container.callback.WebViewLoadingCallback;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/***
 * 继承YTWebViewJsbridgeClient，处理页面加载错误、SSL 错误及 URL 拦截。
 *
 */
public class WebViewJsbridgeClient extends YTWebViewJsbridgeClient {
    public static final String TAG = "WebViewJsbridgeClient";
    private WebViewActivity activity;
    private IosSureCancleDialog errorDialog;

    private WebView webView;


    public WebViewJsbridgeClient(WebView rawWebView, H5CacheInterceptor interceptor, WebViewLoadingCallback callback, WebViewActivity activity) {
        super(rawWebView, interceptor, callback);
        this.webView=rawWebView;
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String error1;
        String error = "未知错误";
        String netState = AndroidUtil.getNetworkType(view.getContext());
        switch (errorCode) {
            case ERROR_AUTHENTICATION:  // 用户认证失败
                error = "用户认证失败";
                break;
            case ERROR_BAD_URL:        // 无效的 URL
                error = "URL 格式错误";
                break;
            case ERROR_CONNECT:        // 连接服务器失败
                error = "连接服务器失败";
                break;
            case ERROR_PROXY_AUTHENTICATION:   // 用户代理验证失败
                error = "用户代理验证失败";
                break;
            case ERROR_HOST_LOOKUP:         //服务器绑定或代理失败
                error = "服务器绑定或代理失败";
                break;
            case ERROR_TIMEOUT:    // 网络连接超时
                error = "网络连接超时";
                break;
        }

        // A network type of UNKNOWN replaces the code-based message with a network-unavailable
        // notice. Codes not listed above keep the unknown-error text.
        error1="UNKNOWN".equals(netState)?"当前网络不可用，请检查你的网络":error;
        if (webView.getContext() instanceof Activity) {
            // The one-element array lets the click listener dismiss its own dialog, which is not
            // yet assigned when the listener is created.
            final IosSureCancleDialog[] dialogHolder = new IosSureCancleDialog[1];
            dialogHolder[0] = new IosSureCancleDialog(webView.getContext(),error1, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogHolder[0].dismiss();
                }
            }, 3);
            errorDialog = dialogHolder[0];
            if (!errorDialog.isShowing()) {
                errorDialog.show();
            }
        }
        // The WebView is hidden for every error, including when no dialog is shown.
        webView.setVisibility(View.GONE);
        if (view.canGoBack()) {
            view.goBack();
        }

    }
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (YTBaseApplication.getInstance().isDebug()) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logs.d("url","=====shouldOverrideUrlLoading=====url===="+url);
        // The URL still goes to the base class after finish, so its return value decides whether
        // the WebView loads it.
        if(!StringUtil.isEmpty(url) && url.contains("previewSign")){
            activity.finish();
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
