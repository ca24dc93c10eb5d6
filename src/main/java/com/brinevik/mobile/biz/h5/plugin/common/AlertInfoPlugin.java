/*
 * Shows a native alert when a page calls the plugin. execute passes the JSON params to showAlert,
 * which builds a two-button dialog when type is CONFIRM and a one-button dialog for any other
 * type. Button clicks answer through jsCallback, using the ok_func or cancel_func name taken from
 * the params, and only when that name is non-empty.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

import torvonor.iosdialog.widget.IosSureCancleDialog;
import torvonor.iosdialog.widget.Listenner;

/**
 * 弹出消息框插件-弹出InfoAlert、ConfirmAlert信息框
 */
public class AlertInfoPlugin extends YTBasePlugin {

    private final String alertTag = "alertinfo";
    /**
     * Replaced on every showAlert call, so it always refers to the most recently built dialog.
     */
    private IosSureCancleDialog dialog;

    public AlertInfoPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    private void showAlert(String params, final WVJBResponseCallback jsCallback) {
        try {
            JSONObject p = new JSONObject(params);
            // optString returns an empty string for an absent key, so a missing type selects the
            // single-button branch and missing texts appear empty.
            String type = p.optString("type");
            String title = p.optString("title");
            String msg = p.optString("msg");
            String okButton = p.optString("ok_text");
            final String okFunc = p.optString("ok_func");

            // This is an exact, case-sensitive match, so "confirm" in lower case also produces the
            // single-button dialog.
            if ("CONFIRM".equals(type)) {
                String cancelButton = p.optString("cancel_text");
                final String cancelFunc = p.optString("cancel_func");
                dialog = new IosSureCancleDialog(activity, title, msg, cancelButton, okButton, new Listenner() {
                    @Override
                    public void onButtonClick(String which) {
                        try {
                            // The dialog reports its buttons as left and right. Left maps to
                            // cancel_func and right to ok_func, matching the constructor order
                            // cancelButton, then okButton.
                            if ("left".equals(which)) {
                                if (!StringUtil.isEmpty(cancelFunc)) {
                                    jsCallback.onCallback(cancelFunc);
                                }
                            } else if ("right".equals(which)) {
                                if (!StringUtil.isEmpty(okFunc)) {
                                    jsCallback.onCallback(okFunc);
                                }
                            }
                        } catch (Exception e) {
                            // A failing callback is logged and swallowed, so the click handler
                            // never throws into the dialog.
                            Logs.e("Exception", e.getMessage(), e);
                        }
                    }
                }, 10);

            } else {
                dialog = new IosSureCancleDialog(activity, title, msg, okButton, new Listenner() {
                    @Override
                    public void onButtonClick(String which) {
                        try {
                            if (!StringUtil.isEmpty(okFunc)) {
                                jsCallback.onCallback(okFunc);
                            }
                        } catch (Exception e) {
                            Logs.e("Exception", e.getMessage(), e);
                        }
                    }
                }, 12);

            }
            // The dialog is made non-cancelable so it is closed through its buttons rather than by
            // cancelling.
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }

        } catch (JSONException e) {
            // Malformed params are only logged: no dialog appears and the page gets no callback.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public void execute(String params, WVJBResponseCallback jsCallback) {
        showAlert(params, jsCallback);
    }

    @Override
    public String pluginName() {
        return alertTag;
    }
}
