/*
 * Base for bridge handlers that belong to one named plugin. The bridge calls handler, which passes
 * the message and response callback to the subclass's execute. Any exception from execute is
 * logged there, so the bridge goes on with the rest of a message batch. Subclasses use the
 * activity and bridge client given to the constructor.
 */
package com.brinevik.mobile.h5core.jsbridge.plugin;

import android.app.Activity;

import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBHandler;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;

public abstract class YTBasePlugin implements WVJBHandler {
    @KeepNotProguard
    protected WebViewJavascriptBridgeClient bridge;
    @KeepNotProguard
    protected Activity activity;

    public YTBasePlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        this.activity = activity;
        this.bridge = bridge;
    }

    @Override
    public void handler(String msg, WVJBResponseCallback responseCallback) {
        try {
            execute(msg, responseCallback);
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    public abstract void execute(String msg, WVJBResponseCallback responseCallback) ;
    /*  当前业务的插件名字 **/
    public abstract String pluginName();

}
