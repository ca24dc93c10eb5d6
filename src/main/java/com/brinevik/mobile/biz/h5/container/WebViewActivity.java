/*
 * Hosts a WebViewFragment built from the launching intent's extras and routes activity results,
 * permission replies and loading-indicator calls to it and to the H5 plugins. Photo plugin results
 * are delivered by creating an OpenMobilePhotoPlugin, registering it with H5PluginResultManager,
 * dispatching and then removing it, so the plugin lives only for that one dispatch. onMessage and
 * onCancel move a LoadingView taken from a YTLoadingDialog into and out of the fragment's
 * contentLayout. A static map holds AES-encoded values by key for putEncryptedParam and
 * decryptParam.
 */
package com.brinevik.mobile.biz.h5.container;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.listener.ProgressDialogListener;
import com.brinevik.mobile.biz.h5.plugin.common.OpenMobilePhotoPlugin;
import com.brinevik.mobile.biz.h5.plugin.util.EncryptUtil;
import com.brinevik.mobile.biz.h5.stauteBar.StatusBarUtil;
import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;
import com.brinevik.mobile.h5core.h5container.H5PluginResultManager;
import com.brinevik.mobile.h5core.h5container.OnH5PluginResult;
import com.brinevik.mobile.ytui.widget.shapeloading.LoadingView;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import torvonor.iosdialog.widget.IosSureCancleDialog;

@Route(path = "/h5/WebViewActivity")
public class WebViewActivity extends YTFragmentActivity implements ProgressDialogListener {

    private LoadingView loadingView;

    /**
     * Dismissed by SureDialogListener when its confirm button is clicked.
     */
    IosSureCancleDialog sureCancelDialog;

    /**
     * Written by CheckBoxListener (1 when checked, 0 otherwise) and read by SureDialogListener;
     * starts at 0.
     */
    int checkState = 0;

    /**
     * Static, so the entries are shared by every instance and outlive the activity; values are
     * stored encoded and decoded on read.
     */
    public static Map<String, String> encryptedValues = new HashMap<>();

    /**
     * Walks the view tree depth first, detaching each LoadingView it finds from its parent and
     * keeping it in loadingView. The view must be detached before onMessage can add it to the
     * page, because addView throws for a child that already has a parent.
     */
    private void removeLoadingView(View view) {
        if (view instanceof LoadingView) {
            loadingView = (LoadingView) view;
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(loadingView);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                removeLoadingView(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * 加解密用的map
     *
     * @param key
     * @param str
     */
    public Map<String, String> putEncryptedParam(String key, String str) {
        // Returns the shared static map itself; a repeated key replaces the earlier encoded value.
        String encodeAES = EncryptUtil.encodeAES(str);
        encryptedValues.put(key, encodeAES);
        return encryptedValues;
    }

    public String decryptParam(String key) {
        // A key that was never stored hands null to EncryptUtil.decodeAES.
        String decodeAES = EncryptUtil.decodeAES(encryptedValues.get(key));
        return decodeAES;
    }

    //加载框
    private YTLoadingDialog loadingDialog;

    @Override
    public boolean isInitImmersionBar() {
        // Reports false, and onCreate sets up the status bar itself through StatusBarUtil.
        boolean result = false;
        return result;
    }

    protected WebViewFragment webFragment;

    @Override
    protected int getContentLayout() {
        return R.layout.webview_contain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // When setStatusBarDarkTheme reports false, the bar is coloured 0x55000000 instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        //获取绑定数据
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                // Every extra of the launching intent becomes the fragment's arguments; with no
                // extras, no fragment is added.
                webFragment = new WebViewFragment();
                webFragment.setArguments(bundle);
                changeFragment(webFragment, false, false);

                // An optional JUMP_PAGE extra holding a Class starts that activity on top right
                // after the web fragment is added.
                Class jump_page = (Class) bundle.get("JUMP_PAGE");
                if (jump_page != null) {
                    startActivity(new Intent(this, jump_page));
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // (requestCode - 1) % 65536 == 0 holds for 1, 65537, 131073 and so on; a cancelled result
        // with such a code makes the fragment reset its web chrome client.
        if (requestCode > 0 && (requestCode - 1) % 65536 == 0 && resultCode == RESULT_CANCELED) {
            webFragment.resetWebChrome();
        }

        // Results with code 10086 reach whatever plugins are registered with H5PluginResultManager
        // at that moment.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            H5PluginResultManager.getInstance().dispatchResult(requestCode, resultCode, data);
        }

        // Codes 0, 1 and 2 each register a fresh plugin just for this dispatch and remove it
        // afterwards. super.onActivityResult runs only for RESULT_OK, so cancelled results never
        // reach the base class.
        if (resultCode == RESULT_OK) {
            OpenMobilePhotoPlugin plugin;
            switch (requestCode) {
                case 0:
                    plugin = new OpenMobilePhotoPlugin(this, null);
                    H5PluginResultManager.getInstance().put((OnH5PluginResult) plugin);
                    H5PluginResultManager.getInstance().dispatchResult(requestCode, resultCode, data);
                    H5PluginResultManager.getInstance().remove((OnH5PluginResult) plugin);
                    break;
                case 1:
                    plugin = new OpenMobilePhotoPlugin(this, null);
                    H5PluginResultManager.getInstance().put((OnH5PluginResult) plugin);
                    H5PluginResultManager.getInstance().dispatchResult(requestCode, resultCode, data);
                    H5PluginResultManager.getInstance().remove((OnH5PluginResult) plugin);
                    break;
                case 2:
                    plugin = new OpenMobilePhotoPlugin(this, null);
                    H5PluginResultManager.getInstance().put((OnH5PluginResult) plugin);
                    H5PluginResultManager.getInstance().dispatchResult(requestCode, resultCode, data);
                    H5PluginResultManager.getInstance().remove((OnH5PluginResult) plugin);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With no fragments on the stack, the activity finishes directly instead of going through
        // the base back handling.
        if (fragmentCount() == 0) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 取消动画
     */
    @Override
    public void onCancel() {
        // Both the fragment's content layout and a previously extracted loadingView must exist;
        // otherwise nothing happens.
        if (webFragment.contentLayout != null && loadingView != null) {
            loadingView.cancelAnimator();
            webFragment.contentLayout.removeView(loadingView);
        }
    }

    @Override
    public void onMessage(String message) {
        // Runs only while loadingView is null: the dialog is built once, given the text, and
        // stripped of its LoadingView. Later calls reuse that view, so their message text is not
        // applied.
        if (loadingView == null) {
            if (loadingDialog == null) {
                loadingDialog = new YTLoadingDialog(this);
            }
            loadingDialog.setLoadingText(message);
            removeLoadingView(loadingDialog.getWindow().getDecorView());
        }
        if (webFragment.contentLayout != null && loadingView != null) {
            // Removing the view before adding it stops a repeated onMessage from adding a view
            // that already has a parent.
            webFragment.contentLayout.removeView(loadingView);
            webFragment.contentLayout.addView(loadingView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingView.setLayoutParams(layoutParams);
            loadingView.startAnimator();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Answers the photo plugin through a result-style dispatch with result code 9527 and an
        // Intent whose action is "1" only when the first two permissions are both granted. Fewer
        // than two results, or any denial, sends "0".
        if (requestCode == 100) {
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                OnH5PluginResult result = (OnH5PluginResult) new OpenMobilePhotoPlugin(this, null);
                H5PluginResultManager.getInstance().put(result);
                H5PluginResultManager.getInstance().dispatchResult(requestCode, 9527, new Intent("1"));
                H5PluginResultManager.getInstance().remove(result);
            } else {
                OnH5PluginResult result = (OnH5PluginResult) new OpenMobilePhotoPlugin(this, null);
                H5PluginResultManager.getInstance().put(result);
                H5PluginResultManager.getInstance().dispatchResult(requestCode, 9527, new Intent("0"));
                H5PluginResultManager.getInstance().remove(result);
            }
        }
    }

}
