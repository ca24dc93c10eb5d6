/*
 * Base class for the login screens: it picks which login screen to open, shows one shared loading
 * dialog, and runs the login flow. resolveLoginIntent reads the login mode flags from
 * LoginModeManager and the remembered account name to choose the target screen. attemptLogin is
 * the template step: the subclass validates input first, and only then sends its request. The
 * static fingerprint and gesture keys name the preference entries that switch those modes on for
 * the current account. They are rebuilt from the remembered account whenever they are empty, as
 * after a cold start.
 */
package com.brinevik.mobile.biz.login.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.brinevik.mobile.biz.login.app.fingure.FingureLoginActivity;
import com.brinevik.mobile.biz.login.app.gestrue.GestureLoginActivity;
import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;

/**
 * 登录Activity基类
 */
public abstract class BaseLoginActivity extends YTBaseActivity {

    /**
     * Preference key for the fingerprint switch: the account string plus "name_fingure"; it stays
     * empty until it is set or restored.
     */
    public static String fingerprintKey = "";
    public static String gestrueKey = "";

    /**
     * Order of precedence: a changed credential always forces full password login, then
     * fingerprint, then gesture. Otherwise a remembered account name leads to the quick password
     * screen and an empty one to full login.
     */
    public static synchronized Intent resolveLoginIntent(Activity activity){

        final boolean isFingerPrint = LoginModeManager.getInstance().isFingerprintAvailable(activity);
        final boolean isCredentialChanged = LoginModeManager.getInstance().isCredentialUpdated();
        final boolean isGesturePasswd = LoginModeManager.getInstance().isGestureEnabled(activity);
        final String uName = SharedPreferenceUtil.getInfoFromShared("name_memory_acc");

        Intent intent;
        if(isCredentialChanged){
            intent = new Intent(activity,LoginActivity.class);
        }
        else if(isFingerPrint){
            intent = new Intent(activity,FingureLoginActivity.class);
        }
        else if(isGesturePasswd){
            intent = new Intent(activity,GestureLoginActivity.class);
        }
        else{
            if(StringUtil.isEmpty(uName)){
                intent = new Intent(activity,LoginActivity.class);
            }else{
                intent = new Intent(activity, ConvenientLoginActivity.class);
            }
        }

        return intent;
    }

    protected final String tag = BaseLoginActivity.class.getSimpleName();
    private YTLoadingDialog loadingDialog;

    public static void setFingerprintKey(String fingerprintKey) {
        // The two suffixes keep the two keys apart for the same account, e.g. "abc123" becomes
        // "abc123name_fingure" here and "abc123name_gestrue" below.
        BaseLoginActivity.fingerprintKey = fingerprintKey + "name_fingure";
    }

    public static void setGestureKey(String gestrueKey) {
        BaseLoginActivity.gestrueKey = gestrueKey + "name_gestrue";
    }

    public static String getFingerprintKey() {
        // Each read restores the key first, so callers get a usable key even if no login has
        // happened since the process started.
        restoreModeKeys();
        return fingerprintKey;
    }

    public static String getGestureKey() {
        restoreModeKeys();
        return gestrueKey;
    }

    /**
     * 冷启动后静态键为空：按记住的账号（登录名 + 用户编号）恢复指纹、手势开关的键
     */
    private static void restoreModeKeys() {
        String acc = SharedPreferenceUtil.getInfoFromShared("name_memory_acc");
        // Only the fingerprint key is checked, but both keys are rebuilt together. Nothing happens
        // when no account is remembered, and a missing user number adds an empty string rather
        // than "null".
        if (StringUtil.isEmpty(fingerprintKey) && !StringUtil.isEmpty(acc)) {
            String userNo = SharedPreferenceUtil.getInfoFromShared("custno_memory_acc");
            setFingerprintKey(acc + (userNo == null ? "" : userNo));
            setGestureKey(acc + (userNo == null ? "" : userNo));
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示对话框
     */
    public void showLoading(String title) {
        // The dialog is created once and reused; repeated calls only change its text and never
        // show a second copy.
        if (loadingDialog == null) {
            loadingDialog = new YTLoadingDialog(this);
        }
        loadingDialog.setLoadingText(title);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 验证输入信息
     */
    protected abstract boolean validateInput();

    protected abstract void requestLogin();

    protected void attemptLogin() {
        // Loading is shown only after validation passes, so a rejected form never leaves the
        // dialog on screen.
        if (validateInput()) {
            showLoading(null);
            requestLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps every login screen out of screenshots and the recent-apps thumbnail.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
