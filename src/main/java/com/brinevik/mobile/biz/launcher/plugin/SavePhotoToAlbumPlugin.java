/*
 * Bridge plugin that saves an image sent by a web page into the device gallery. execute stores the
 * image data in a field and calls checkPermissionAndSave. That method saves at once if storage
 * write permission is held; otherwise it asks PermissionActivity for the permission and waits for
 * a PermissonResultEvent on the EventBus. A success event for this instance then saves the stored
 * data. The page gets no reply.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.brinevik.mobile.biz.launcher.util.ImgUtils;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SavePhotoToAlbumPlugin extends YTBasePlugin {

    private final String actionName = "savePhotoToAlbum";
    /**
     * Kept between execute and the permission result so the save can still run after the
     * asynchronous permission request.
     */
    private String imageData;

    public SavePhotoToAlbumPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A missing data key gives an empty string, which is still passed on to decoding. If
            // params fail to parse, the method returns here and nothing is saved.
            imageData = jsonObject.optString("data");
        } catch (JSONException e) {
            return;
        }
        checkPermissionAndSave();
    }

    private void checkPermissionAndSave(){
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(PermissionActivity.hasPermissions(activity,perms)){
            toSaveImgAlbum(imageData);
            return;
        }
        // Request code 1 is the value that the switch in onPermissonResultEvent matches to choose
        // the save.
        final int REQUEST_CODE=1;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This instance's hashCode goes with the request so the result event can be matched back
        // to this plugin and not to others that listen for the same event.
        PermissionActivity.requestPermissionForActivity(activity,false,REQUEST_CODE,
                perms,
                "开启存储权限",hashCode());
    }

    @Subscribe
    public void onPermissonResultEvent(PermissonResultEvent event){
        // Any event carrying this hashCode ends the wait, whether or not the permission was
        // granted. Events with other hash codes leave this instance registered.
        if (event.mHashcode == hashCode() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // 2433: permission granted result code
        if (event.mHashcode == hashCode()&&event.mResutCode== PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC) {
            // Reached only on a success result for this instance; code 1 is the one set in
            // checkPermissionAndSave.
            switch (event.mRequsetCode){
                case 1:
                    toSaveImgAlbum(imageData);
                    break;
            }
        }
    }

    /**
     * 保存图片到相册
     */
    public void toSaveImgAlbum(String data) {
        // The toast shows only when saveBitmapToGallery reports success; a failed save shows
        // nothing.
        Bitmap bitmap = ImgUtils.decodeBase64ToBitmap(data);
        if (ImgUtils.saveBitmapToGallery(activity, bitmap)) {
            Toast.makeText(activity, "已保存至相册，有效期一个月", Toast.LENGTH_SHORT).show();
        }
    }
}
