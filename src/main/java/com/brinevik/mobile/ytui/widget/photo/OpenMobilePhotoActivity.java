/*
 * Gets one image from the camera or the gallery, writes it shrunk into a cache file, and posts it
 * Base64-encoded as an ImageDataEvent on the default EventBus before finishing. The screen sets no
 * content view. onCreate reads the type, compression rate and size extras set by
 * startOpenMobilePhotoActivity. It then opens the camera after a permission check, the gallery, or
 * a dialog offering both. The permission answer arrives as a PermissonResultEvent matched by this
 * activity's hashCode, and the picked image returns through onActivityResult. Cancelling, a denied
 * permission, a failed result and a finished image all end in finish; onDestroy then unregisters
 * and deletes the temp file.
 */
package com.brinevik.mobile.ytui.widget.photo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.framework.utils.FileUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.framework.utils.UriFromFileUtil;
import com.brinevik.mobile.security.codec.Base64Util;
import com.brinevik.mobile.security.codec.Md5Util;
import com.brinevik.mobile.ui.R;
import com.brinevik.mobile.ytui.widget.operatedialog.OperatorDialog;
import com.brinevik.mobile.ytui.widget.operatedialog.WebOperatorVo;
import com.brinevik.mobile.ytui.widget.photo.event.ImageDataEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 拍照、相册打开界面。
 */
public class OpenMobilePhotoActivity extends FragmentActivity {

    /**
     * Used both to check for the camera permission and to request it.
     */
    private static final String[] CAMERA_PERMISSIONS = new String[] {"android.permission.CAMERA"};

    /**
     * Values for the type extra. Any other value, including a missing one, shows the choice
     * dialog.
     */
    public static final int TYPE_CAMERA = 2;
    public static final int TYPE_ALBUM = 1;

    /** 调取相机或相册 */
    public static final int TYPE_BOTH_CHOOSE = 3; //默认
    /**
     * One path serves as the camera output, the compressed result and the source of the posted
     * data. It sits at a fixed name in the disk cache, so each launch reuses it.
     */
    private String tempFilePath;
    /**
     * 压缩比率
     */
    private float compressRate;
    /**
     * 高度
     */
    private int height;
    /**
     * 宽度
     */
    private int width;

    /**
     * Request code 1 and this instance's hashCode tag the request, so onPermissonResultEvent can
     * recognise the answer.
     */
    private void requestCameraPermission() {
        if (PermissionActivity.hasPermissions(this, CAMERA_PERMISSIONS)) {
            // Have permission, do the thing!
            launchCamera();
        } else {
            // Ask for camera permission
            PermissionActivity.requestPermissionForActivity(this, true, 1, CAMERA_PERMISSIONS,
                    getString(R.string.permissions_rc_camera_perm), hashCode());
        }
    }

    /**
     * Reads the whole file into memory, Base64-encodes it and posts it. A false result posts
     * nothing, but the activity still finishes.
     */
    private void finishWithResult(boolean resultOk) {
        if (resultOk) {
            File file = new File(tempFilePath);
            ImageDataEvent dataEvent = new ImageDataEvent();
            dataEvent.imageData = Base64Util.encode(FileUtil.getFileByte(file));
            EventBus.getDefault().post(dataEvent);
        }
        finish();
    }

    /**
     * 拍照
     */
    private void launchCamera() {
        CameraImageUtil.takePhoto(this, tempFilePath);
    }

    /**
     * 相册
     */
    private void launchAlbum() {
        CameraImageUtil.takePicture(this);
    }

    /**
     * 显示相机/相册选择对话框
     */
    private void showOperatorDialog() {
        // The second argument is the func value: "album" opens the gallery, and any other value
        // goes through the camera permission path.
        final List<WebOperatorVo> operatorVoList = new ArrayList<WebOperatorVo>();
        operatorVoList.add(new WebOperatorVo("相机拍摄", "camera"));
        operatorVoList.add(new WebOperatorVo("手机相册", "album"));
        OperatorDialog<WebOperatorVo> imgOpDlg = new OperatorDialog<WebOperatorVo>(this, operatorVoList,
                new OperatorDialog.OperatorListener<WebOperatorVo>() {
                    @Override
                    public void onSelectOperator(final WebOperatorVo operator) {
                        if ("album".equals(operator.getFunc())) {
                            launchAlbum();
                        } else {
                            requestCameraPermission();
                        }
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
        // This listener covers an outside touch or the back key, while the listener's onCancel
        // covers the cancel button. Both finish, so the activity does not stay open with nothing
        // shown.
        imgOpDlg.setDialogancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        imgOpDlg.showDialog();
    }

    /**
     * 启动OpenMobilePhotoActivity
     */
    public static void startOpenMobilePhotoActivity(final Activity context, int type, String compRate,
                                                    String width, String height) {
        // The three values travel as strings and are parsed in onCreate; a null or non-numeric
        // value becomes -1.
        Intent intent = new Intent(context, OpenMobilePhotoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("compRate", compRate);
        intent.putExtra("height", height);
        intent.putExtra("width", width);
        context.startActivity(intent);
    }

    /***
     * 拍照或者相册结束后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        boolean hasImage = false;
        // A non-OK result, such as the user backing out, skips the switch and finishes without
        // posting.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CameraImageUtil.REQUEST_CODE_TAKE_PICTRUE:
                    // A gallery result with no data breaks out of the switch and only finishes.
                    if (data != null) {
                        uri = data.getData();
                        //采用目前的压缩
                        hasImage =
                                CameraImageUtil.changePhotoSize(this, uri, tempFilePath, compressRate, width, height);
                        finishWithResult(hasImage);
                        return;
                    }
                    break;
                case CameraImageUtil.REQUEST_CODE_TAKE_PHOTO:
                    // The camera wrote to tempFilePath, and the compressed copy overwrites that
                    // same file. This works because the decode finishes and closes its streams
                    // before the file is reopened for writing.
                    uri = UriFromFileUtil.fromFile(tempFilePath);
                    hasImage = CameraImageUtil.changePhotoSize(this, uri, tempFilePath, compressRate, width, height);
                    finishWithResult(hasImage);
                    return;
                case CameraImageUtil.REQUEST_CODE_TAKE_CROP:
                    // Counted as success without inspecting data; whatever tempFilePath holds is
                    // posted.
                    hasImage = true;
                    finishWithResult(hasImage);
                    return;
                default:
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a second register call from running, since EventBus rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // requesting to turn the title OFF
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置缓存文件夹位置和内容
        File cacheDir = new File(FileUtil.getDiskCachePath(this), Md5Util.encode("openmobilephoto_temp") + ".jpg");
        // Removes a leftover image from an earlier run, so an old picture is not posted if nothing
        // new is written.
        if (cacheDir.exists()) {
            cacheDir.delete();
        }
        // 临时文件地址设置
        tempFilePath = cacheDir.getPath();
        int type = getIntent().getIntExtra("type", TYPE_BOTH_CHOOSE);
        String compRate = getIntent().getStringExtra("compRate");
        String heightStr = getIntent().getStringExtra("height");
        String widthStr = getIntent().getStringExtra("width");
        // Missing or unparsable values become -1, which changePhotoSize treats as the default size
        // and quality 90. A width of "800.7" becomes 800 after the int cast.
        compressRate = parseFloat(compRate);
        height = (int) parseFloat(heightStr);
        width = (int) parseFloat(widthStr);
        switch (type) {
            case TYPE_CAMERA:
                requestCameraPermission();
                break;
            case TYPE_ALBUM:
                launchAlbum();
                break;
            default:
                showOperatorDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销事件
        try {
            // Wrapped in try so that a failure in unregistering or deleting is logged instead of
            // thrown out of onDestroy.
            EventBus.getDefault().unregister(this);
            if (!StringUtil.isBlank(tempFilePath)) {
                File file = new File(tempFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Logs.e("Exception", e.toString(), e);
        }

    }

    @Subscribe
    public void onPermissonResultEvent(PermissonResultEvent resultEvent) {
        // Events on the shared bus carrying another instance's hashCode are ignored.
        if (resultEvent.mHashcode == this.hashCode()) {
            // 2433: 权限已授予；2434: 权限被拒绝
            if (resultEvent.mResutCode == PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC) {
                // Code 1 is the camera request sent by requestCameraPermission.
                switch (resultEvent.mRequsetCode) {
                    case 1:
                        launchCamera();
                        break;
                }
            } else if (resultEvent.mResutCode == PermissionActivity.RESULT_CODE_PERMISSIONS_FAIL) {
                // A denied camera permission closes the screen without posting.
                if (1 == resultEvent.mRequsetCode) {
                    finish();
                }
            }
        }
    }

    /**
     * Returns -1 for a null, empty or unparsable string; "0.8" returns 0.8.
     */
    public float parseFloat(String floatString) {
        if (TextUtils.isEmpty(floatString)) {
            return -1;
        } else {
            try {
                return Float.parseFloat(floatString);
            } catch (NumberFormatException e) {
                Logs.e("NumberFormatException", e.getMessage(), e);
                return -1;
            }
        }
    }
}
