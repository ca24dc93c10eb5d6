/*
 * Opens the native contacts screen for a web page and sends the picked contact back through the JS
 * bridge. execute registers this plugin on EventBus, keeps the bridge callback and starts
 * ContactsActivity with requestCode and the page's callback name as extras. The contacts screen
 * later posts a ContactClickEvent, which onContactClickEvent matches by that code, answers as a
 * {name, phoneNumber} object and then unregisters.
 */
package com.brinevik.mobile.biz.contacts.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mobile.biz.contacts.ContactClickEvent;
import com.brinevik.mobile.biz.contacts.ContactsActivity;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录插件
 *
 */
public class AddressBookPlugin extends YTBasePlugin {

    /**
     * Sent as the "hashcode" extra and compared with ContactClickEvent.hashcode, so only events
     * carrying this value are answered.
     */
    private int requestCode = 268435457;
    private final String action = "showAddressBook";
    private WVJBResponseCallback callback;

    public AddressBookPlugin(Activity activity, WebViewJavascriptBridgeClient webViewJavascriptBridgeClient) {
        super(activity, webViewJavascriptBridgeClient);
    }

    @Override
    public String pluginName(){
        return action;
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        try {
            // EventBus rejects a second registration of the same subscriber, so repeated calls are
            // guarded.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            this.callback = callback;

            JSONObject jsonObject = new JSONObject(params);
            // optString gives an empty string when params has no "callback" key.
            String jsCallback = jsonObject.optString("callback");

            Intent intent = new Intent(activity, ContactsActivity.class);
            intent.putExtra("hashcode", requestCode);
            intent.putExtra("callback", jsCallback);
            activity.startActivity(intent);
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }


    }

    @Subscribe
    public void onContactClickEvent(ContactClickEvent event) {

        if (requestCode == event.hashcode) {

            String name = event.contact.name;
            String phoneNumber = event.contact.phoneNumber;

            JSONObject callbackContent = new JSONObject();
            try {
                callbackContent.put("name", name);
                callbackContent.put("phoneNumber", phoneNumber);
            } catch (JSONException e) {
                Logs.e("Exception", e.getMessage(), e);
            }


            // The JS callback name comes from the event rather than this instance; if a put
            // failed, whatever fields were set are still sent.
            callback.onCallback(event.callback, callbackContent);
            EventBus.getDefault().unregister(this);
        }


    }
}
