/*
 * Scan screen built on YTCaptureActivity. The base class takes its preview and viewfinder views
 * from getPreviewView and getViewfinderView, and hands decoded codes to feedbackScanResult. By
 * default the decoded text is posted on EventBus as a "Scan" PluginResultEvent and the page
 * closes. When launched with isShowResultView set to true, the text is checked for login
 * authorization. If the user is not logged in, a login page opens and a later JumpEvent resumes
 * the check. The torchOn flag keeps the flash label and the camera torch in step, and EventBus
 * registration in onCreate is paired with unregistering in onDestroy.
 */
package com.brinevik.mobile.biz.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.Result;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.event.JumpEvent;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.component.zxing.ViewfinderView;
import com.brinevik.mobile.component.zxing.YTCaptureActivity;
import com.brinevik.mobile.component.zxing.utils.BitmapDecodeUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 扫一扫页面
 */
@Route(path = "/barcode/CaptureActivity")
public final class CaptureActivity extends YTCaptureActivity implements View.OnClickListener {

    private static final String logTag = CaptureActivity.class.getSimpleName();

    /**
     * The flash button itself. turnOnTorch and turnOffTorch swap its text, and it is assigned in
     * onCreate, so no torch method may run before onCreate.
     */
    private TextView flashLampLabel;
    /**
     * Kept in a field so the dialog's own OK listener can dismiss it. Each call to showErrorDialog
     * replaces it.
     */
    private IosSureCancleDialog errorDialog;
    /**
     * Records the last requested torch state, not a hardware reading. toggleTorch decides from it.
     */
    private boolean torchOn = false;
    /**
     * Shown when the decoded text is empty or lacks the login marker checked in openLoginEmpower.
     */
    private String invalidCodeMessage = "二维码无效，请选择正确的二维码！";

    /**
     * 判断是显示跳转到H5结果页面，还是给信息处理页面返回扫码结果字符串信息
     */
    private boolean showResultView = false;

    /**
     * Kept as a field because openLoginEmpower may run later from onJumpEvent, after login, and
     * reads it then.
     */
    private String scanResult;

    /**
     * 切换闪光灯状态（开启/关闭）
     */
    public void toggleTorch() {
        if (!torchOn) {
            turnOnTorch();
        } else {
            turnOffTorch();
        }
    }

    /**
     * 显示错误弹框
     */
    public void showErrorDialog(String msg) {
        // Pressing OK dismisses the dialog and asks the base class to restart the preview after
        // 100 ms, so another code can be scanned.
        errorDialog = new IosSureCancleDialog(this, "温馨提示", msg, "确定",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        errorDialog.dismiss();
                        restartPreviewAfterDelay(100L);
                    }
                }, 2);
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * 开启闪光灯（打开手电筒）
     */
    public void turnOnTorch() {
        torchOn = true;
        flashLampLabel.setText(R.string.flash_lamp_close);
        // The flag and label change even when no camera manager is available, so the UI still
        // reflects the request.
        if (getCameraManager() != null) {
            getCameraManager().setTorch(true);
        }
    }

    /**
     * 关闭闪光灯（关闭手电筒）
     */
    public void turnOffTorch() {
        torchOn = false;
        flashLampLabel.setText(R.string.flash_lamp_open);
        if (getCameraManager() != null) {
            getCameraManager().setTorch(false);
        }
    }

    /**
     * 打开系统相册
     */
    public void openImagePicker() {
        // Asks for any openable content limited to image types, wrapped in a chooser.
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        innerIntent.setType("image/*");
        innerIntent = Intent.createChooser(innerIntent, "选择图片");
        // The same request code must match the case in onActivityResult, or the picked image is
        // ignored.
        startActivityForResult(innerIntent, 2);// two is the requestCode.
    }

    /**
     * 扫码授权成功后的跳转
     */
    protected void openLoginEmpower() {
        // Only text containing "QRloginA7" goes on, passed whole as LOGIN_TOKEN. For example,
        // "abcQRloginA7xyz" opens the authorization page and closes this one, while "hello" shows
        // the invalid-code dialog and keeps scanning.
        if (this.scanResult.contains("QRloginA7")) {
            // 跳转到登录授权页面
            ARouter.getInstance().build("/launcher/LoginEmpowerActivity")
                    .withString("LOGIN_TOKEN", this.scanResult)
                    .navigation();
            this.finish();
        } else {
            this.showErrorDialog(invalidCodeMessage);
        }
    }

    @Override
    protected void feedbackScanFail(String msg) {
        // A failed decode only shows a short toast. No dialog appears and the page stays open.
        ToastTools.showShort(this.getApplicationContext(), msg);
    }

    @Override
    protected void feedbackScanResult(Result rawResult) {

        Logs.d("TAG", "twocode---->" + rawResult.getText());
        // Stored before any check so a later openLoginEmpower call can reuse it.
        this.scanResult = rawResult.getText();
        if (StringUtil.isEmpty(this.scanResult)) {
            // 二维码无效
            this.showErrorDialog(invalidCodeMessage);
        } else {
            // Default mode, used when the extra is absent or false: the result goes to any
            // EventBus subscriber of PluginResultEvent, then the page finishes.
            if (!this.showResultView) {
                PluginResultEvent result = new PluginResultEvent();
                result.setType("Scan");
                result.setData(this.scanResult);
                EventBus.getDefault().post(result);
                finish();

            } else {
                if (UserManager.getInstance().isLoggedIn()) {
                    this.openLoginEmpower();
                } else {
                    // 未登录，登录成功后进行扫码授权
                    this.startActivity(
                            BaseLoginActivity.resolveLoginIntent(this));
                    // This activity stays open and registered, so a JumpEvent carrying
                    // "barcode_result" can resume the authorization through onJumpEvent.
                    SharedPreferenceUtil
                            .setInfoToShared("jumpFlag", "barcode_result");
                }
            }
        }
    }

    @Override
    protected SurfaceView getPreviewView() {
        return (SurfaceView) findViewById(R.id.preview_view);
    }

    @Override
    protected ViewfinderView getViewfinderView() {
        return (ViewfinderView) findViewById(R.id.viewfinder_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed picks are ignored.
        if (-1 == resultCode) {
            switch (requestCode) {

                // 选择相册中的二维码
                case 2:
                    Uri uri = data.getData();
                    if (uri == null) {
                        break;
                    }
                    // The picked image is decoded through BitmapDecodeUtil with 300 passed as
                    // maxLengthOfPixels, then given to the base class's qrCodeDecoder.
                    int maxLengthOfPixels = 300;
                    Bitmap bitmap = BitmapDecodeUtil.decodeSampledBitmapFromUri(this, uri, maxLengthOfPixels);
                    super.qrCodeDecoder(bitmap);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both payment buttons open an H5 page when the user is logged in. Otherwise they open
        // login and save a jumpFlag, though onJumpEvent in this class acts only on
        // "barcode_result".
        int id = view.getId();
        if (id == R.id.camera_flash_lamp) {
            this.toggleTorch();

        } else if (id == R.id.barcode_pay) {
            if (UserManager.getInstance().isLoggedIn()) {
                // Yields "/page/client.html#page/02/02/01/P020201.html", which ServiceUrlManager
                // turns into an absolute URL for WebViewActivity.
                StringBuilder rnHome = new StringBuilder();
                rnHome.append("/page/client.html#").append(
                        "page/02/02/01/P020201.html");
                ARouter.getInstance().build("/h5/WebViewActivity").withString("URL",
                        ServiceUrlManager.getResourceAbsUrl(rnHome.toString())).navigation();
            } else {
                // 未登录，登录成功后进行条码支付
                this.startActivity(
                        BaseLoginActivity.resolveLoginIntent(this));
                SharedPreferenceUtil
                        .setInfoToShared("jumpFlag", "barcode_pay");
            }

        } else if (id == R.id.barcode_make_collections) {
            if (UserManager.getInstance().isLoggedIn()) {
                // Same pattern as the pay button, with the page path ending in P020202.html.
                StringBuilder rnHome = new StringBuilder();
                rnHome.append("/page/client.html#").append(
                        "page/02/02/02/P020202.html");
                ARouter.getInstance().build("/h5/WebViewActivity").withString("URL",
                        ServiceUrlManager.getResourceAbsUrl(rnHome.toString())).navigation();
            } else {
                // 未登录，登录成功后进行条码收款
                this.startActivity(
                        BaseLoginActivity.resolveLoginIntent(this));
                SharedPreferenceUtil.setInfoToShared("jumpFlag",
                        "barcode_make_collections");
            }

        } else if (id == R.id.btnTopLeft) {
            this.finish();
        } else if (id == R.id.btnTopRight) {
            this.openImagePicker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        // Registered before any scan can finish, so onJumpEvent can receive events while the page
        // is open.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            // 判断是显示跳转到H5结果页面，还是给信息处理页面返回扫码结果字符串信息，默认不显示 结果分析页
            this.showResultView = getIntent().getBooleanExtra("isShowResultView", false);
        }
        // Must be assigned before onPause can call turnOffTorch.
        flashLampLabel = (TextView) findViewById(R.id.camera_flash_lamp);
        findViewById(R.id.btnTopLeft).setOnClickListener(this);
        findViewById(R.id.btnTopRight).setOnClickListener(this);
        findViewById(R.id.camera_flash_lamp).setOnClickListener(this);
        findViewById(R.id.barcode_pay).setOnClickListener(this);
        findViewById(R.id.barcode_make_collections).setOnClickListener(this);

        // When the configured getInCorpNo value is "002", the pay and flash buttons are hidden,
        // while the collections button stays.
        if ("002".equals(YTBaseApplication.getInstance().getConfig().getInCorpNo())) {
            // 隐藏条码支付按钮和闪光灯按钮
            findViewById(R.id.barcode_pay).setVisibility(View.GONE);
            findViewById(R.id.camera_flash_lamp).setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onJumpEvent(JumpEvent jumpEvent) {
        // Events with an empty flag are ignored, and other flags are not handled here.
        if (StringUtil.isEmpty(jumpEvent.getJumpFlag())) {
            return;
        }
        //登录之后是否需要进行二维码跳转
        if (jumpEvent.getJumpFlag().equals("barcode_result")) {
            this.openLoginEmpower();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Turns the torch off whenever the page leaves the foreground, which also resets the
        // label.
        super.onPause();
        //关闭闪光灯
        turnOffTorch();
    }

}
