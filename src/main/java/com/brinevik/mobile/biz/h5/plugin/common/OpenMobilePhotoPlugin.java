/*
 * Opens the photo screen for a web page and returns the chosen image through the bridge. execute
 * registers the plugin with EventBus, saves the page's callback id and the bridge callback, and
 * starts OpenMobilePhotoActivity. It uses mode 1 for "photo", mode 2 for "camera" and mode 3 for
 * anything else. The image comes back as an ImageDataEvent. onImageDataEvent wraps it as {"img":
 * ...}, replies through the saved callback and unregisters.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.h5container.OnH5PluginResult;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.photo.OpenMobilePhotoActivity;
import com.brinevik.mobile.ytui.widget.photo.event.ImageDataEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenMobilePhotoPlugin extends YTBasePlugin implements OnH5PluginResult {
    private final String assistName = "openMobileCamera";
    /**
     * Set by execute and read when the image event arrives. A second execute before then replaces
     * both fields.
     */
    private String callbackId;
    private WVJBResponseCallback callback;

    public OpenMobilePhotoPlugin(Activity activity,
            WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return assistName;
    }

    @Override
    public void execute(String data, WVJBResponseCallback callback) {
        try {
            // Registered before parsing, so the listener is in place before the photo screen
            // starts. A parse failure unregisters it again, and the page gets no reply.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            JSONObject jObj = new JSONObject(data);
            callbackId = jObj.optString("callback");
            // jObj is reused here: once the callback id is read, it points at the nested data
            // object, which may be null.
            jObj = jObj.optJSONObject("data");
            String typeStr = null;
            String compRate = null;
            String height = null;
            String width = null;
            // Without a data object all four values stay null. The type then matches neither
            // string, and mode 3 starts with null settings.
            if (jObj != null) {
                typeStr = jObj.optString("type");
                compRate = jObj.optString("COMP_RATE");
                height = jObj.optString("HEIGHT");
                width = jObj.optString("WIDTH");
            }
            this.callback = callback;
            if ("photo".equals(typeStr)) {
                OpenMobilePhotoActivity.startOpenMobilePhotoActivity(activity, 1, compRate, width, height);
            } else if ("camera".equals(typeStr)) {
                OpenMobilePhotoActivity.startOpenMobilePhotoActivity(activity, 2, compRate, width, height);
            } else{
                OpenMobilePhotoActivity.startOpenMobilePhotoActivity(activity, 3, compRate, width, height);
            }
        } catch (JSONException e) {
            Logs.e("Exception",e.getMessage(),e);
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * WebViewActivity hands the photo screen's activity results here; the picture itself comes
     * back through ImageDataEvent, so there is nothing more to do with them.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    @Subscribe
    public void onImageDataEvent(ImageDataEvent event) {
        JSONObject json = new JSONObject();
        try {
            // If the put fails, the error is logged and an empty object is still sent.
            json.put("img", event.imageData);
        } catch (JSONException e) {
            Logs.e("Exception",e.getMessage(),e);
        }
        // Replies to the callback id saved by the latest execute, then unregisters. Later image
        // events do not reach this plugin until execute registers it again.
        callback.onCallback(callbackId, json);
        EventBus.getDefault().unregister(this);
    }

}
