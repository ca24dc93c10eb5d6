/*
 * Shows an update prompt when the page calls browserUpdate with a url and message; confirming
 * opens that url in an external viewer and closes the current activity. One dialog is created
 * lazily and reused, with its title, message and button reset on each call.
 */
package com.brinevik.mobile.biz.h5.plugin.spare;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserUpdatePlugin extends YTBasePlugin {

    private final String actionName = "browserUpdate";

    public BrowserUpdatePlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public void execute(String params, WVJBResponseCallback responseCallback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            final String url = jsonObject.optString("url");
            String msg = jsonObject.optString("msg");
            // No url means no dialog; a missing msg only gives an empty message, since optString
            // returns "".
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (updateDialog == null) {
                updateDialog = new YTAlertDialog(activity);
            }

            updateDialog.setTitle("版本更新");
            updateDialog.setMessage(msg);
            updateDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // url is final so this listener, which runs later, can capture it; ACTION_VIEW
                    // lets the system choose an app for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
            // With cancel disabled, the back key cannot dismiss the dialog, so the user must press
            // 确定.
            updateDialog.setCancelable(false);
            updateDialog.show();
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    private YTAlertDialog updateDialog;
}
