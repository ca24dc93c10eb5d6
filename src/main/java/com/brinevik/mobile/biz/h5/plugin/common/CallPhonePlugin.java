/*
 * Lets a page start a phone call. execute registers the plugin on the default EventBus and stores
 * phoneNo from the params. callPhone then either shows the call dialog at once, when CALL_PHONE is
 * granted, or asks PermissionActivity for the permission, tagged with this plugin's hashCode. The
 * answer arrives as a PermissonResultEvent: events with another hash are ignored, success shows
 * the dialog for the stored phoneNo, and the plugin unregisters. phoneNo is kept in a field so the
 * number is still available when the permission result comes back.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.Manifest;
import android.app.Activity;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.PhoneCallTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨打电话插件
 */

public class CallPhonePlugin extends YTBasePlugin {

    private final String callPhoneTag = "callPhone";
    private static final String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
    private String phoneNo;

    public CallPhonePlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    public void callPhone(String phone) {

        // optString never yields null, so this check only matters for direct callers of this
        // public method; an empty number still reaches the dialog or the permission request.
        if (phone == null)
            return;
        if (PermissionActivity.hasPermissions(activity, permissions)) {
            PhoneCallTool.showCallDialog(activity, phone);
            // Unregisters straight away, because no permission event will follow when access is
            // already granted.
            EventBus.getDefault().unregister(this);
        } else {
            // hashCode() is passed along so the result event can be matched back to this plugin
            // instance.
            PermissionActivity.requestPermissionForActivity(activity, true, 3, permissions, activity.getString(R.string.permissions_call_phone), hashCode());
        }
    }

    @Override
    public void execute(String param, WVJBResponseCallback jsCallback) {
        try {
            // The check avoids a second register call, since EventBus throws when the same
            // subscriber is registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            JSONObject p = new JSONObject(param);
            phoneNo = p.optString("phoneNo");
            callPhone(phoneNo);
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Subscribe
    public void onPermissonResultEvent(PermissonResultEvent event) {
        if (event.mHashcode != hashCode()) {
            return;
        }
        if (event.mResutCode == PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC) {
            PhoneCallTool.showCallDialog(activity, phoneNo);
        }
        // Unregisters on a result event for this plugin's own request.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String pluginName() {
        return callPhoneTag;
    }
}
