/*
 * Fetches an image verification code for an H5 "imageCode" request and returns it as Base64 PNG.
 * loadImageCode builds the address. An empty url uses common/imageCode.do with the app channel.
 * Otherwise a relative path is made absolute, its host must match the service host, and chnlId is
 * appended if absent. APPRestClient.downloadCheckCode then returns either a bitmap, answered as
 * "status" "1" with "img", or a failure, answered as "status" "0".
 */
package com.brinevik.mobile.biz.login.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.security.codec.Base64Util;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCodePlugin extends YTBasePlugin {
    final private String name;
    private String callbackName;
    private WVJBResponseCallback responseCallback;

    public ImageCodePlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
        name = "imageCode";
    }

    private void loadImageCode(String url) {
        if (TextUtils.isEmpty(url)) {
            // The "@chnlId" placeholder is replaced with the app channel from the application
            // config.
            url = ServiceUrlManager.getServiceAbsUrl("common/imageCode.do?chnlId=@chnlId").replace("@chnlId",
                    YTBaseApplication.getInstance().getConfig().getAppChannel());
        } else {
            // Anything not starting with "http" (which also covers "https") is treated as a path
            // under the service base.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                url = ServiceUrlManager.getServiceAbsUrl(url);
            }
            // A URL with a different host, or no host, gets status "0" and no download.
            if (!isServiceHost(url)) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("status", "0");
                } catch (JSONException e) {
                }
                responseCallback.onCallback(callbackName, obj);
                return;
            }
            // contains matches "chnlId" anywhere in the URL. Example: ".../a.do?x=1" becomes
            // ".../a.do?x=1&chnlId=<channel>", and ".../a.do" becomes ".../a.do?chnlId=<channel>".
            if (!url.contains("chnlId")) {
                url = url + (url.contains("?") ? "&chnlId="
                        : "?chnlId=") + YTBaseApplication.getInstance().getConfig().getAppChannel();
            }
        }
        APPRestClient.downloadCheckCode(url, new APPRestClient.CheckCodeDownLoadCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                // Starts the buffer at the bitmap's uncompressed byte count as its initial
                // capacity.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmap.getByteCount());
                boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                JSONObject obj = new JSONObject();
                try {
                    if (success) {
                        obj.put("status", "1");
                        // "img" holds the PNG bytes in Base64.
                        obj.put("img", Base64Util.encode(baos.toByteArray()));
                    } else {
                        // A failed PNG encoding still produces a reply, with status "0" and no
                        // "img".
                        obj.put("status", "0");
                    }
                } catch (JSONException e) {
                }
                responseCallback.onCallback(callbackName, obj);
            }

            @Override
            public void onFailure(String url, int errorCode, String msg) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("status", "0");
                } catch (JSONException e) {
                }
                responseCallback.onCallback(callbackName, obj);
            }
        });
    }

    private static boolean isServiceHost(String url) {
        // Uri.getHost returns null for a URL without an authority, and that case returns false.
        String host = Uri.parse(url).getHost();
        String serviceHost = Uri.parse(ServiceUrlManager.getServiceAbsUrl("common/imageCode.do")).getHost();
        // The comparison ignores case; the host is compared on its own, so scheme and port play no
        // part.
        return host != null && host.equalsIgnoreCase(serviceHost);
    }

    @Override
    public String pluginName() {
        return name;
    }

    @Override
    public void execute(String data, WVJBResponseCallback responseCallback) {
        try {
            this.responseCallback = responseCallback;
            JSONObject object = new JSONObject(data);
            callbackName = object.optString("callback");
            // A missing "url" gives "", which selects the default image code address.
            String url = object.optString("url");
            loadImageCode(url);
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
