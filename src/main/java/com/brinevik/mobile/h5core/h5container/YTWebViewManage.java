/*
 * Sets up one Activity's WebView for the H5 container: web settings, a Chrome client that shows JS
 * alerts in a dialog and drives a progress bar, the JS bridge client with its plugins, and session
 * cookies. initWebSettings installs the WebViewClient and registers the plugins. setCookies
 * replaces every stored cookie. onDestroy drops all references, after which the instance can't be
 * used. A static flag shared by all instances turns cache interception on or off for every bridge
 * client.
 */
package com.brinevik.mobile.h5core.h5container;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.R;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import okhttp3.Cookie;

public class YTWebViewManage {

  public static final String TAG = "YTWebViewManage";

  /**
   * Read by YTWebViewJsbridgeClient, where true skips the cache interceptor; h5CacheSwitch(true)
   * stores false, so geth5CacheSwitch() returning false means caching is on.
   */
  private static boolean h5CacheDisabled = false;

  private Activity activity;
  private WebView webView;
  private YTWebViewJsbridgeClient jsbridgeClient;
  private List<Cookie> cookies = null;
  private ProgressBar progressBar = null;

  public YTWebViewManage(Activity activity, WebView webView, YTWebViewJsbridgeClient jsbridgeClient, ProgressBar progressBar) {
    this.activity = activity;
    this.webView = webView;
    this.jsbridgeClient = jsbridgeClient;
    this.progressBar = progressBar;
  }

  private void removeJsInterfaces() {

    // Remove Java objects exposed by the system WebView
    webView.removeJavascriptInterface("searchBoxJavaBridge_");
    webView.removeJavascriptInterface("accessibility");
    webView.removeJavascriptInterface("accessibilityTraversal");
  }

  /**
   * The WebViewClient is set first, then an explicitly passed plugin is registered, then the
   * plugins listed in config.
   */
  private void initClient(YTBasePlugin plugin) {
    webView.setWebViewClient(jsbridgeClient);
    if (plugin != null) {
      registerPlugin(plugin);
    }
    loadPlugins();
  }

  /**
   * Writes each cookie as "name=value;domain=d" against the service base URL, e.g. sid, abc,
   * example.com gives "sid=abc;domain=example.com"; a null list instead removes all and session
   * cookies, and sync pushes the changes out.
   */
  private void syncCookies(List<Cookie> cookies) {

    CookieSyncManager.createInstance(activity.getApplicationContext());
    CookieManager cookieManager = CookieManager.getInstance();

    if (cookies != null) {
      for (int i = 0; i < cookies.size(); i++) {
        String sessionstring = cookies.get(i).name() + "=" + cookies.get(i).value() + ";domain=" + cookies.get(i).domain();
        cookieManager.setCookie(ServiceUrlManager.getServiceBaseUrl(), sessionstring);
        Logs.d(TAG, "sessionstring----->" + cookies.get(i).name() + ";domain=" + cookies.get(i).domain());
      }
    } else {
      cookieManager.removeAllCookie();
      cookieManager.removeSessionCookie();
    }

    CookieSyncManager.getInstance().sync();
  }

  private void setChromeClient(boolean useChromeClient) {
    webView.setWebChromeClient(useChromeClient ? new WebChromeClient() {
      // Returning true tells the WebView the alert is handled; the dialog can't be cancelled, so
      // the page's script resumes only when OK confirms the JsResult.
      @Override
      public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        YTAlertDialog alert = new YTAlertDialog(activity).setMessage(message).setPositiveButton(R.string.button_ok,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                result.confirm();
              }
            });
        alert.setCancelable(false);
        alert.show();
        return true;
      }

      // At 100 the bar is hidden; any other value shows it again if needed and sets the progress,
      // so the next load brings it back.
      @Override
      public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        if (progressBar != null) {
          if (progress == 100) {
            progressBar.setVisibility(View.GONE);
          } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
              progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
          }
        }
      }
    } : null);
  }

  private void clearCookies() {
    CookieSyncManager.createInstance(activity.getApplicationContext());
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeAllCookie();
    CookieSyncManager.getInstance().sync();
  }

  private void registerPlugin(YTBasePlugin plugin) {
    jsbridgeClient.registerHandler(plugin.pluginName(), plugin);
  }

  /**
   * For each config entry with onload set, builds the plugin by reflection through a public
   * (Activity, WebViewJavascriptBridgeClient) constructor and registers it under the entry's name;
   * each of the five caught exception types is logged and that entry skipped, while other
   * exceptions propagate.
   */
  private void loadPlugins() {
    ConfigXmlParser parser = new ConfigXmlParser();
    parser.parse(activity);

    List<YTPluginEntry> pluginEntries = parser.getPluginEntries();

    for (YTPluginEntry entry : pluginEntries) {
      try {
        if (entry.onload) {
          @SuppressWarnings("unchecked")
          Class<YTBasePlugin> c = (Class<YTBasePlugin>) Class.forName(entry.pluginClass);
          Constructor<YTBasePlugin> constructor = (Constructor<YTBasePlugin>) c.getConstructor(Activity.class, WebViewJavascriptBridgeClient.class);
          YTBasePlugin ytBasePlugin = constructor.newInstance(activity, jsbridgeClient);
          jsbridgeClient.registerHandler(entry.pluginName, ytBasePlugin);
        }
      } catch (ClassNotFoundException e) {
        Logs.e("ClassNotFoundException", e.getMessage(), e);
      } catch (NoSuchMethodException e) {
        Logs.e("NoSuchMethodException", e.getMessage(), e);
      } catch (IllegalAccessException e) {
        Logs.e("IllegalAccessException", e.getMessage(), e);
      } catch (InvocationTargetException e) {
        Logs.e("InvocationTargetException", e.getMessage(), e);
      } catch (InstantiationException e) {
        Logs.e("InstantiationException", e.getMessage(), e);
      }
    }
  }

  public static boolean geth5CacheSwitch() {
    return h5CacheDisabled;
  }

  public static void h5CacheSwitch(boolean isOn) {
    YTWebViewManage.h5CacheDisabled = !isOn;
  }

  /**
   * Turns on JavaScript and DOM storage, bypasses the WebView's own HTTP cache, allows file and
   * content access and, from Lollipop, mixed content in compatibility mode; hardware layers are
   * used from KitKat, software layers before it.
   */
  public void initWebSettings(YTBasePlugin plugin) {

    WebSettings settings = this.webView.getSettings();
    settings.setDomStorageEnabled(true);
    settings.setLoadWithOverviewMode(true);
    settings.setJavaScriptEnabled(true);
    settings.setNeedInitialFocus(false);

    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setAllowFileAccess(true);
    settings.setAllowContentAccess(true);

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    settings.setSavePassword(false);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else {
      this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    this.webView.setHorizontalScrollBarEnabled(false);
    this.webView.setVerticalScrollBarEnabled(false);

    this.webView.setFocusable(true);

    removeJsInterfaces();

    setChromeClient(true);

    initClient(plugin);
  }

  public void onDestroy() {
    // Calls the page's Fw.stop() before stopping the load, while the WebView is still referenced;
    // all fields are nulled afterwards, so a later call to most methods here throws
    // NullPointerException.
    webView.loadUrl("javascript:Fw.stop()");
    webView.stopLoading();

    activity = null;
    progressBar = null;
    jsbridgeClient = null;
    webView = null;
  }

  public void setCookies(List<Cookie> cookies) {
    // Clears every stored cookie first, so cookies from an earlier session don't remain alongside
    // the new ones.
    clearCookies();
    this.cookies = cookies;
    syncCookies(this.cookies);
  }

  public void setWebContentsDebuggingEnabled(boolean enabled) {
    // The setting is static on WebView, so it applies to every WebView in the process; the API
    // exists only from KitKat.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WebView.setWebContentsDebuggingEnabled(enabled);
    }
  }
}
