/*
 * Shows a two-button confirm dialog for a page. execute reads the title, message, button texts and
 * the ok_func and cancel_func names from the JSON params. It then configures and shows one
 * YTAlertDialog, created on first use and reused afterwards. Each button dismisses the dialog and,
 * when its function name is non-empty, calls jsCall with that name. Because the dialog is reused,
 * every call overwrites its texts and both listeners, so the latest call's callbacks are the ones
 * that fire.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息框插件
 */
public class ConfirmPlugin extends YTBasePlugin {

    private final String confirmTag = "confirm";
    private YTAlertDialog alertDialog;

    public ConfirmPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String params, final WVJBResponseCallback jsCall) {
        try {
            JSONObject p = new JSONObject(params);
            String title = p.optString("title");
            String msg = p.optString("msg");
            String okButton = p.optString("ok_text");
            final String okFunc = p.optString("ok_func");
            String cancelButton = p.optString("cancel_text");
            final String cancelFunc = p.optString("cancel_func");

            // Created lazily, once per plugin instance, and kept across calls.
            if (alertDialog == null) {
                alertDialog = new YTAlertDialog(activity);
            }

            alertDialog.setTitle(title);
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissed before calling back, so the dialog closes even when the callback
                    // fails.
                    dialog.dismiss();
                    try {
                        if (!StringUtil.isEmpty(okFunc)) {
                            jsCall.onCallback(okFunc);
                        }
                    } catch (Exception e) {
                        Logs.e("Exception", e.getMessage(), e);
                    }
                }
            });
            alertDialog.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        if (!StringUtil.isEmpty(cancelFunc)) {
                            jsCall.onCallback(cancelFunc);
                        }
                    } catch (Exception e) {
                        Logs.e("Exception", e.getMessage(), e);
                    }
                }
            });
            // Non-cancelable, so the page hears back only through one of the two buttons.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (JSONException e) {
            // Bad JSON is only logged; nothing is shown and no callback is made.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return confirmTag;
    }
}
