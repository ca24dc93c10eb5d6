/*
 * WebViewClient layer that shows a waiting panel when a page starts loading, hides it when the
 * page finishes, and routes resource requests through the cache interceptor. Both panel calls go
 * to the optional callback and do nothing when it is null.
 */
package com.brinevik.mobile.h5core.h5container;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.h5cache.intereceptor.H5CacheInterceptor;
import com.brinevik.mobile.h5core.h5container.callback.WebViewLoadingCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;

public abstract class YTWebViewJsbridgeClient extends WebViewJavascriptBridgeClient {

  public static final String TAG = "YTWebViewJsbridgeClient";

  protected H5CacheInterceptor cacheInterceptor;

  private final WebViewLoadingCallback loadingCallback;

  public YTWebViewJsbridgeClient(WebView webView, H5CacheInterceptor cacheInterceptor, WebViewLoadingCallback loadingCallback) {
    super(webView);
    this.cacheInterceptor = cacheInterceptor;
    this.loadingCallback = loadingCallback;
  }

  public void hideWaitPanel() {
    if (loadingCallback != null) {
      loadingCallback.hideWaitPanel();
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    hideWaitPanel();
    super.onPageFinished(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    showWaitPanel();
    super.onPageStarted(view, url, favicon);
  }

  /**
   * Uses the interceptor only when one is set and the global cache switch is on (geth5CacheSwitch
   * returns the disabled flag); a null return lets the WebView fetch the URL itself.
   */
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
    Logs.d(TAG, "shouldInterceptRequest----[%s]", url);

    if (cacheInterceptor != null && !YTWebViewManage.geth5CacheSwitch()) {
      return cacheInterceptor.loadUrl(url);
    }

    return null;
  }

  public void showWaitPanel() {
    if (loadingCallback != null) {
      loadingCallback.showWaitPanel();
    }
  }
}
