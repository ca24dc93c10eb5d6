package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;

import com.secidea.helper.NativeHelper;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

/**
 * http post请求
 * 
 */
public class HttpPostProxyPlugin extends YTBasePlugin {

    /**
     * http请求方式
     */
    private final String httpMethod = "post";

    // native方法由NativeHelper提供
    static {
        NativeHelper.a(HttpPostProxyPlugin.class, 56);
    }
    
    /**
     * http请求
     */
    public HttpPostProxyPlugin(Activity activity,
            WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public native String pluginName();

    @Override
    public native void execute(String para, WVJBResponseCallback callback);

}
