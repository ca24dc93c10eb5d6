/*
 * Backs a web page's file inputs and JavaScript alerts with native screens. onShowFileChooser
 * keeps the page's callback in fileCallbacks and, depending on the accept types, starts the
 * camera, shows an album/camera sheet or records video; the picker and cameras are started from
 * the fragment under request code 1, and video recording under 120. handleChooserResult turns a
 * returned intent's URI, or the file left at capturePath, into the answer and clears the pending
 * callback and path. Missing camera permission detours through PermissionActivity, whose reply
 * arrives over EventBus. onJsAlert replaces the default alert with a YTAlertDialog when
 * customAlertEnabled is set.
 */
package com.brinevik.mobile.biz.h5.container;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;
import com.brinevik.mobile.framework.utils.UriFromFileUtil;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;
import com.brinevik.mobile.ytui.widget.operatedialog.OperatorDialog;
import com.brinevik.mobile.ytui.widget.operatedialog.OperatorVo;
import com.brinevik.mobile.ytui.widget.operatedialog.WebOperatorVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 自定义 webview chrome client
 *
 */
@SuppressWarnings("unused")
public class CustomWebChromeClient extends WebChromeClient {

    protected Activity activity;
    protected YTBaseFragment fragment;
    /**
     * Single-URI callback that handleChooserResult answers below Android 5.0; null when nothing is
     * waiting.
     */
    ValueCallback<Uri> fileCallback = null;
    /**
     * Set by onShowFileChooser; handleChooserResult answers it on 5.0 and later and then sets it
     * back to null.
     */
    ValueCallback<Uri[]> fileCallbacks = null;
    /**
     * Absolute path of the file the camera was told to write, or empty; handleChooserResult falls
     * back to it when the result intent carries no URI.
     */
    String capturePath = "";
    protected boolean customAlertEnabled = false;

    /**
     * 申请相机权限
     */
    public static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Both permissions are checked and requested together by launchChooser.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    public CustomWebChromeClient(Activity activity, YTBaseFragment fragment, boolean customAlertEnabled) {
        this.activity = activity;
        this.fragment = fragment;
        this.customAlertEnabled = customAlertEnabled;
    }

    /**
     * The func codes, not the labels, pick the action: "001" opens the image picker under request
     * code 1 straight away, while "002" goes through launchChooser(1) so that camera permission is
     * checked first.
     */
    private void showChooserDialog() {

        List<WebOperatorVo> list = new ArrayList<WebOperatorVo>();
        list.add(new WebOperatorVo("相册", "001"));
        list.add(new WebOperatorVo("相机", "002"));

        OperatorDialog<WebOperatorVo> sheetDialog = new OperatorDialog<WebOperatorVo>(activity, list, new OperatorDialog.OperatorListener() {
            public void handleOperator(WebOperatorVo vo) {
                if ("001".equals(vo.getFunc())) {
                    Intent intent = createGetContentIntent();
                    fragment.startActivityForResult(intent, 1);
                } else if ("002".equals(vo.getFunc())) {
                    launchChooser(1);
                }
            }

            @Override
            public void onSelectOperator(OperatorVo operatorVo) {
                handleOperator((WebOperatorVo) operatorVo);
            }

            @Override
            public void onCancel() {
                // Both cancel paths answer the pre-5.0 callback with null and then let
                // handleChooserResult answer fileCallbacks. If both fire, the second finds both
                // callbacks null and handleChooserResult returns early.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                    capturePath = "";
                }

                handleChooserResult(Activity.RESULT_CANCELED, null);
            }
        });
        sheetDialog.setDialogancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                    capturePath = "";
                }

                handleChooserResult(Activity.RESULT_CANCELED, null);

            }
        });
        sheetDialog.showDialog();
    }

    /**
     * Uses request code 120 rather than 1, with quality extra 1 and a 10-second duration limit; no
     * output file is set, so capturePath is left as it was.
     */
    private void captureVideo() {

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        fragment.startActivityForResult(intent, 120);
    }

    private void captureImage() {

        Intent intent = createImageCaptureIntent();
        fragment.startActivityForResult(intent, 1);
    }

    final Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        return intent;
    }

    /**
     * Aims the camera at a new file such as <external cache>/browser-photos/<current millis>.jpg
     * and records that path in capturePath, so handleChooserResult can find the photo when no URI
     * is returned. Building the intent therefore changes shared state even if it is never started.
     */
    final Intent createImageCaptureIntent() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cacheDir = activity.getExternalCacheDir();

        File browserDirPath = new File(cacheDir.getAbsolutePath() + File.separator + "browser-photos");

        browserDirPath.mkdirs();
        capturePath = browserDirPath.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriFromFileUtil.fromFile(capturePath));

        return intent;
    }

    /**
     * Works like createImageCaptureIntent but writes an .mp4 under browser-videos, and it also
     * overwrites capturePath.
     */
    private Intent createVideoCaptureIntent() {
        //调用系统相机录制视频
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File cacheDir = activity.getExternalCacheDir();
        File browserDirPath = new File(cacheDir.getAbsolutePath() + File.separator + "browser-videos");
        browserDirPath.mkdirs();
        capturePath = browserDirPath.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriFromFileUtil.fromFile(capturePath));

        return intent;
    }

    /**
     * 开启拍照， 录像
     */
    private void startImageCapture() {
        Intent intent = createImageCaptureIntent();
        fragment.startActivityForResult(intent, 1);
    }

    /**
     * Uses request code 1, the same as the photo camera; the recorded file is found through the
     * capturePath set by createVideoCaptureIntent.
     */
    private void startVideoCapture() {
        Intent intent = createVideoCaptureIntent();
        fragment.startActivityForResult(intent, 1);
    }

    /**
     * Selection 1 starts the photo camera and 2 the video camera; other values do nothing. Without
     * camera and audio permission, permission is requested first, keyed by this instance's
     * hashCode(), and the reply arrives in
     * onPermissonResultEvent.
     */
    public void launchChooser(int selection) {

        if (PermissionActivity.hasPermissions(activity, requiredPermissions)) {
            if (selection == 1) {
                startImageCapture();
            } else if (selection == 2) {
                startVideoCapture();
            }
        } else {
            // EventBus rejects a second registration, so a repeated launch while a request is
            // pending does not register again; onPermissonResultEvent unregisters.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The trailing hashCode() comes back in the reply event, which lets
            // onPermissonResultEvent ignore replies to other requesters.
            PermissionActivity.requestPermissionForActivity(activity, true,
                    3, requiredPermissions,
                    activity.getString(R.string.permissions_rc_camera_perm), hashCode());
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true tells WebView the alert is handled here, so the page stays blocked until
        // OK calls result.confirm(). The dialog cannot be cancelled, so OK is the only way out.
        // Returning false leaves WebView's default alert.
        if (customAlertEnabled) {// 自定义alert提示
            YTAlertDialog yAlert = new YTAlertDialog(activity)
                    .setMessage(message)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            yAlert.setCancelable(false);
            yAlert.show();
            return true;
        }
        return false;
    }

    /**
     * Whether the page gets a file depends only on finding a URI, first in the intent's data and
     * then in the file at capturePath.
     */
    public void handleChooserResult(int result, Intent intent) {
        // Just return if no web camera or video
        if (null == fileCallback && null == fileCallbacks) {
            return;
        }

        Uri data = (null == intent) ? null : intent.getData();

        // With capturePath empty, new File("") does not exist, so data stays null and the page
        // receives a cancel.
        if (null == data) {
            File captureFile = new File(capturePath);
            if (captureFile.exists()) {
                data = Uri.fromFile(captureFile);
            }
        }

        // 5.0以上版本调用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null value tells WebView the selection was cancelled; clearing the field
            // afterwards makes later calls return early at the top.
            if (null == data) {
                fileCallbacks.onReceiveValue(null);
            } else {
                fileCallbacks.onReceiveValue(new Uri[]{data});
            }

            fileCallbacks = null;
        } else {
            // 5.0以下版本调用
            // NOTE: If data is not null, return success
            fileCallback.onReceiveValue(data);
            fileCallback = null;
        }

        // Resetting the path keeps a later result from picking up this capture's file.
        capturePath = "";
    }

    @Subscribe
    public void onPermissonResultEvent(PermissonResultEvent event) {
        // Reacts only to the request made by this instance: unregisters, then starts the camera on
        // grant code 2433 or answers the pending callback as cancelled otherwise.
        if (event.mHashcode == hashCode()) {
            EventBus.getDefault().unregister(this);
            if (event.mResutCode == PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC) {
                startImageCapture();
            } else {
                handleChooserResult(Activity.RESULT_CANCELED, null);
            }
        }
    }

    @Override
    @RequiresApi
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        // Accept types are joined without separators, so {"image/png", "image/jpeg"} becomes
        // "image/pngimage/jpeg". The contains checks below match "image" or "video" anywhere in
        // the list, and image is tested first.
        String[] mimeType = fileChooserParams.getAcceptTypes();
        boolean isCapture = fileChooserParams.isCaptureEnabled();
        String type = "";
        if (mimeType != null && mimeType.length > 0) {

            for (String s : mimeType) {
                type += s;
            }
        }

        Log.e("jt_accept_type", type);
        // Replaces any earlier pending callback. Clearing capturePath keeps a stale capture from
        // being returned.
        fileCallbacks = filePathCallback;
        capturePath = "";
        // Image with capture goes straight to the camera, and image alone shows the album/camera
        // sheet. Video launches the recorder and answers the callback with no file at once. Other
        // types answer the callback with no file and still return true.
        if (type.contains("image") && isCapture) {
            captureImage();
        } else if (type.contains("image") && !isCapture) {
            showChooserDialog();
        } else if (type.contains("video")) {
            captureVideo();
            handleChooserResult(Activity.RESULT_CANCELED, null);
        } else {
            handleChooserResult(Activity.RESULT_CANCELED, null);
        }
        // Returning true tells WebView this client owns filePathCallback, so every branch has to
        // answer it sooner or later.
        return true;
    }
}
