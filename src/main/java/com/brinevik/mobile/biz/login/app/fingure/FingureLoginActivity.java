/*
 * Shows a fingerprint screen that either logs the remembered user in or, when started with the
 * "payManager" action, confirms a payment. initGui binds the views and shows any cached avatar.
 * initData then checks fingerprint support and whether the enrolled fingerprint set has changed
 * before it shows the prompt. A match in payment mode posts a GestureLockSetEvent. Otherwise a
 * match calls the inherited attemptLogin, and this class overrides validateInput and requestLogin
 * from the base login activity. requestLogin sends an MD5 safe code with device and location data,
 * and on success stores session, user and avatar state.
 */
package com.brinevik.mobile.biz.login.app.fingure;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.app.LoginActivity;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.biz.login.event.GestureLockSetEvent;
import com.brinevik.mobile.biz.login.utils.FingerActionUtil;
import com.brinevik.mobile.biz.login.utils.GetMacUtil;
import com.brinevik.mobile.biz.login.utils.LocalCacheUtils;
import com.brinevik.mobile.biz.login.utils.LoginActivityManager;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.biz.login.view.CircleImageView;
import com.brinevik.mobile.common.function.BehaviorConstans;
import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.mapsdk.loc.Location;
import com.brinevik.mobile.component.mapsdk.loc.LocationCache;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brinevik.mobile.security.codec.Md5Util;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 指纹登录
 *
 */
public class FingureLoginActivity extends BaseLoginActivity implements View.OnClickListener {

    private final String TAG = FingureLoginActivity.class.getSimpleName();
    private View backView;
    private ImageView fingerIcon;
    private TextView usernameText;
    private View changeUserView;
    /**
     * accountName and userId are read from preferences in initData and feed both the safe code and
     * the login request.
     */
    private String accountName;
    private String password;
    private String userId;
    /**
     * dialog holds whichever error or fingerprint-changed dialog was created last, and only it is
     * dismissed in onDestroy; securityDialog is never dismissed here.
     */
    private IosSureCancleDialog dialog, securityDialog;
    private FingerActionUtil fingerActionUtil;
    private int loginState = 0;
    /**
     * Both come from the launching intent; an action equal to "payManager" switches the screen to
     * payment confirmation.
     */
    String jumpFlag, action;
    private TextView titleText;

    private CircleImageView userLogo;

    /**
     * Result handler given to verifyFingerprint by startFingerAuth.
     */
    private FingerActionUtil.FingerAuthenticateResultCallback authCallback = new FingerActionUtil.FingerAuthenticateResultCallback() {
        @Override
        public void onSucceeded(String result) {
            // In payment mode the stored pay token goes to EventBus subscribers with the fixed
            // type 628, and the screen closes without any login request.
            if (!StringUtil.isEmpty(action) && action.equals("payManager")) {
                String token = SharedPreferenceUtil.getInfoFromShared("fingerJammingCodeForPay");
                GestureLockSetEvent event = new GestureLockSetEvent();
                event.gesture = token;
                event.type = 628;
                EventBus.getDefault().post(event);
                FingureLoginActivity.this.finish();
            } else {
                attemptLogin();
            }

        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            // An error, as opposed to a non-matching finger, marks the user logged out, removes
            // the loading state, restarts silent authentication on the helper and falls back to
            // the password login screen.
            ToastTools.showShort(activity, errorMsg);
            UserManager.getInstance().setLoggedIn(false);
            dismissLoading();
            fingerActionUtil.startSilentAuth();
            FingureLoginActivity.this.startActivity(new Intent(FingureLoginActivity.this, LoginActivity.class));
            FingureLoginActivity.this.finish();
        }

        @Override
        public void onFailed(String errorMsg) {
            // A non-matching finger only shows a toast; the screen stays open so the user can
            // retry by tapping the fingerprint icon.
            ToastTools.showShort(activity, "指纹验证失败");
        }

        // Cancellation is ignored, which leaves the screen as it is.
        @Override
        public void onCancelled(String msg) {

        }

    };

    //使用的银行
    private String bankName = "示例金融";
    private View titleFill;
    /**
     * Holds avatar bitmaps keyed by customer number; loadHeadImage writes to it and
     * showCachedAvatar reads from it.
     */
    LocalCacheUtils imageCache = new LocalCacheUtils();


    /**
     * Stores the server's head-image URL under "headimg" plus the customer number and downloads
     * only when the URL is new or has changed. For customer "123" with nothing cached, it stores
     * the URL and downloads; if the next login returns the same URL, it returns early without a
     * download.
     */
    private void saveUserHeadUrl(UserInfoVo userInfoVo) {
        String custHeadUrl = userInfoVo.getCUST_HEAD_URL();
        if (StringUtil.isEmpty(custHeadUrl)) {
            return;
        }
        String custNo = userInfoVo.getCUST_NO();
        if (StringUtil.isEmpty(custNo)) {
            return;
        }
        String key = "headimg" + custNo;
        String cacheUrl = SharedPreferenceUtil.getInfoFromShared(key);
        if (StringUtil.isEmpty(cacheUrl)) {
            SharedPreferenceUtil.setInfoToShared(key, custHeadUrl);
            loadHeadImage(custNo);
        } else {
            if (cacheUrl.equals(custHeadUrl)) {
                return;
            }
            SharedPreferenceUtil.setInfoToShared(key, custHeadUrl);
            loadHeadImage(custNo);
        }
    }

    /**
     * Reads the URL back from preferences instead of taking it as an argument, so it must run
     * after saveUserHeadUrl has written the preference. Only a completed load writes the bitmap.
     * Failure and cancellation do nothing, so the previously cached avatar stays.
     */
    private void loadHeadImage(final String custNo) {
        if (StringUtil.isEmpty(custNo)) {
            return;
        }
        String key = "headimg" + custNo;
        String cacheUrl = SharedPreferenceUtil.getInfoFromShared(key);
        if (StringUtil.isEmpty(cacheUrl)) {
            return;
        }
        String imageUrl = ServiceUrlManager.getResourceAbsUrl(cacheUrl);
        final ImageLoadingListener mLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageCache.saveBitmap(custNo, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
        ImageLoader.getInstance().loadImage(imageUrl, mLoadingListener);
    }


    /**
     * Does nothing once onDestroy has cleared the helper, or before initData has created it.
     */
    private void startFingerAuth() {
        if (fingerActionUtil != null) {
            fingerActionUtil.verifyFingerprint("Y", bankName + "的Touch ID", "请验证已录入手机的指纹", authCallback);
        }
    }


    /**
     * On API 23 and above, status-bar icons turn dark and the filler view is hidden; on older
     * versions the filler stays visible. titleFill must already be bound, which is why initGui
     * calls this only after findViewById.
     */
    private void applyFullScreenLayout() {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            titleFill.setVisibility(View.GONE);
        }
    }

    /**
     * "user_cus_no" is written by a successful requestLogin, so the avatar from the previous login
     * appears before any network call.
     */
    private void showCachedAvatar() {
        String custNo = SharedPreferenceUtil.getInfoFromShared("user_cus_no");
        if (StringUtil.isEmpty(custNo)) {
            return;
        }
        boolean isCachedBitmap = imageCache.hasCachedBitmap(custNo);
        if (isCachedBitmap) {
            Bitmap bitmap = imageCache.loadBitmap(custNo);
            userLogo.setImageBitmap(bitmap);
        }
    }

    @Override
    protected boolean validateInput() {
        // The account fails on blank input (whitespace-only included), while the password check
        // only rejects empty input.
        if (StringUtil.isBlank(accountName)) {
            ToastTools.showToast(activity, activity.getString(R.string.login_acc_cannot_empty));
            return false;
        }
        if (StringUtil.isEmpty(password)) {
            ToastTools.showToast(activity, activity.getString(R.string.login_pwd_cannot_empty));
            return false;
        }
        return true;
    }

    @Override
    protected void requestLogin() {
        // onFailure and onSuccess both dismiss this loading state; onFinish does not.
        showLoading(null);

        //获取设备信息,计算安全码
        SharedPreferenceUtil.getInfoFromShared("custNo");
        String clientID = UserManager.getDeviceUuid(this);
        String fingerJammingCode = SharedPreferenceUtil.getInfoFromShared("fingerJammingCode");
        // The safe code is the MD5 of the account name, user id, device UUID and stored jamming
        // code, concatenated in that order. With parts "a", "b", "c" and "d", the string "abcd" is
        // hashed. Any null part is concatenated as the text "null".
        String sfCodeStr = accountName + userId + clientID + fingerJammingCode;
        Md5Util md5Util = new Md5Util();
        String safeCode = md5Util.encode(sfCodeStr);

        YTRequestParams requestParams = new YTBaseRequestParams(0);
        requestParams.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        requestParams.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        requestParams.put("CUST_LGN_NAME", accountName);
        requestParams.put("USER_ID", userId);
        requestParams.put("SAFE_CODE", safeCode);
        // Prefixing with an empty string turns a null MAC into the text "null" rather than a null
        // value.
        requestParams.put("LGN_MAC", "" + GetMacUtil.getMac());
        requestParams.put("LGN_CLIENT_ID", clientID);
        // The OS is sent as the numeric SDK level. The model name after it is Base64-encoded with
        // DEFAULT flags, which end the value with a newline.
        requestParams.put("LGN_OS", android.os.Build.VERSION.SDK_INT);
        //登陆渠道类型(安卓为A)
        requestParams.put("LGN_CLIENT_TYPE", "A");
        //登陆客户端版本 -- 获取客户端版本
        requestParams.put("LGN_CLIENT_VER", AndroidUtil.getAppVersion(this));
        //登陆设备名称
        requestParams.put("DEVICE_NAME", Base64.encodeToString(android.os.Build.MODEL.getBytes(), Base64.DEFAULT));

        // City and coordinates are sent only when a last known location is cached; otherwise those
        // keys are left out.
        Location location = LocationCache.getLastKnownLocation();
        if (location != null) {
            //定位城市
            requestParams.put("LGN_CITY", location.getCity());
            //X轴坐标
            requestParams.put("LGN_X_LINE", location.getLatitude());
            //Y轴坐标
            requestParams.put("LGN_Y_LINE", location.getLongitude());
        }
        //加密key
        String randomKey = CryptoUtil.genRandomKey();

        // The same random key is passed both to the response handler's constructor and to the post
        // call.
        String loginUrl = ServiceUrlManager.getServiceAbsUrl("loginEm/loginByFinger.do");
        APPRestClient.post(loginUrl, requestParams, new APPResponseHandler<UserInfoVo>(UserInfoVo.class, randomKey) {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Logs.v(TAG, "onFailure===errorCode:" + errorCode + "===errorMsg:" + errorMsg);
                dismissLoading();

                // Codes "111" and "222" show a dialog whose confirm button turns off the gesture
                // and fingerprint flags, refreshes the login mode manager and forces password
                // login.
                if (!StringUtil.isEmpty(errorCode) && (errorCode.equals("111") || errorCode.equals("222"))) {
                    securityDialog = new IosSureCancleDialog(activity, "温馨提示", errorMsg,
                            "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getGestureKey(), false);
                            SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getFingerprintKey(), false);
                            LoginModeManager.getInstance().refreshFromPrefs();
                            startActivity(new Intent(activity, LoginActivity.class));
                            finish();
                        }
                    }, 2);
                    if (!securityDialog.isShowing()) {
                        securityDialog.show();
                    }
                } else if ("security.sercret.empty".equals(errorCode)) {
                    Logs.d("密钥", "" + errorMsg);
                } else {
                    showErrorDialog(errorMsg);
                }
            }

            @Override
            public void onSuccess(UserInfoVo ytResponse) {
                dismissLoading();
                Logs.d(TAG, "登录成功");
                //设置登陆成功的标志
                LoginModeManager.getInstance().fetchUserMatter();
                LoginModeManager.getInstance().fetchReconciliation();
                // Chained assignment gives the analytics config and the behavior constants the
                // same session id: START_ID followed by a 14-digit local timestamp in
                // yyyyMMddHHmmss form.
                AnalyticsConfig.SESSION_ID = BehaviorConstans.sessionId = AnalyticsConfig.START_ID + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
                AnalyticsConfig.USER_ID = BehaviorConstans.userId = ytResponse.getCUST_NO();

                UserManager.getInstance().setUserInfo(ytResponse);
                LoginExpansionManager.getInstance().initFlagsFromUser();

                // Saved so that showCachedAvatar can find the avatar on the next visit to this
                // screen.
                SharedPreferenceUtil.setInfoToShared("user_cus_no", ytResponse.getCUST_NO());
                // The tip is overwritten only when the response has one, so an earlier tip stays
                // stored otherwise.
                if (!StringUtil.isEmpty(ytResponse.getTIPS_MSG())) {
                    SharedPreferenceUtil.setInfoToShared("tips_msg", ytResponse.getTIPS_MSG());
                }

                LoginExpansionManager.getInstance().buildLoginParams(activity, "05");
                LoginExpansionManager.getInstance().handlePostLogin(activity);
                // The avatar update runs last, after the post-login handling has started.
                saveUserHeadUrl(ytResponse);
            }

            @Override
            public void onFinish() {
                Logs.v(TAG, "onFinish");
            }
        }, randomKey);
        Logs.v(TAG, "发送请求结束");
    }

    /**
     * Each call replaces the dialog field; its confirm button only dismisses the dialog and leaves
     * the screen open.
     */
    public void showErrorDialog(String displayErrInfo) {
        //弹出对话框显示错误登陆信息
        dialog = new IosSureCancleDialog(activity, "温馨提示", displayErrInfo, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingureLoginActivity.this.dialog.dismiss();
            }
        }, 2);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Uses a new helper instead of the field. If the enrolled set has changed, it clears the local
     * fingerprint flag, tells the server to close fingerprint login and shows a dialog. Confirming
     * that dialog finishes this screen, opens password login and saves the current set as the new
     * baseline, so the next check passes. Otherwise it starts authentication at once.
     */
    public void checkFingerprintValid() {
        final FingerActionUtil finger = new FingerActionUtil(activity);
        boolean fingerSwitch = finger.isFingerprintListChanged();
        if (fingerSwitch) {
            SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getFingerprintKey(), false);
            LoginModeManager.getInstance().refreshFromPrefs();
            closeFingerLogin();
            dialog = new IosSureCancleDialog(this, "温馨提示", "系统指纹已变更，请使用密" +
                    "码登录。登录成功后，可前往安全中心重新开启" +
                    "指纹登录", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                    Intent intent = new Intent(FingureLoginActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finger.saveEnrolledFingerprints();
                }
            }, 2);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            startFingerAuth();
        }

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_fingure_login;
    }

    /**
     * A fire-and-forget request keyed by the "custNo" preference; success and failure are only
     * logged, so the local flag stays cleared even if the server call fails.
     */
    public void closeFingerLogin() {
        String custNo = SharedPreferenceUtil.getInfoFromShared("custNo");
        YTRequestParams requestParams = new YTBaseRequestParams(0);
        requestParams.put("AUTH_WAY", "FG");
        requestParams.put("CUST_NO_NONE", custNo);
        String randomKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl
                        ("install/closeQuickLoginWay.do"), requestParams, new APPResponseHandler<Object>(Object.class, randomKey) {
                    @Override
                    public void onSuccess(Object response) {
                        Logs.v(TAG, "onSuccess");
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        Logs.v(TAG, "onFailure");
                    }

                    @Override
                    public void onFinish() {
                        Logs.v(TAG, "onFinish");
                    }
                }, randomKey
        );
    }

    /**
     * initGui must run first, because these views are bound there.
     */
    @Override
    protected void initAction() {
        fingerIcon.setOnClickListener(this);
        changeUserView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * The helper is created only once. Unsupported hardware sends the user to password login and
     * returns before any prompt or preference read.
     */
    @Override
    protected void initData() {
        if (fingerActionUtil == null) {
            fingerActionUtil = new FingerActionUtil(this);
        }
        if (!fingerActionUtil.isFingerprintSupported()) {
            this.startActivity(new Intent(this,
                    LoginActivity.class));
            this.finish();
            return;
        }
        checkFingerprintValid();
        accountName = SharedPreferenceUtil.getInfoFromShared("name_memory_acc");
        userId = SharedPreferenceUtil.getInfoFromShared("custno_memory_acc");

        String userName = SharedPreferenceUtil.getInfoFromShared("user_name_show");
        if (StringUtil.isEmpty(userName)) {
            usernameText.setText("你好！");
        } else {
            String start = "";
            Date now = new Date();
            // The greeting depends on the hour: below 11 is morning, 11 to 12 is noon, 13 to 17 is
            // afternoon and 18 to 23 is evening. At 12:30 the hour is 12, so the noon greeting is
            // shown. The last branch covers every remaining hour.
            if (now.getHours() < 11) {
                start = " :早上好!";
            } else if (now.getHours() < 13) {
                start = " :中午好!";
            } else if (now.getHours() < 18) {
                start = " :下午好!";
            } else if (now.getHours() < 24) {
                start = " :晚上好!";
            }
            usernameText.setText(userName + start);
        }

        password = "test";
        Intent intent = getIntent();
        if (intent != null) {
            jumpFlag = intent.getStringExtra("jumpflag");
            action = intent.getAction();
        }
        // In payment mode the title changes and the change-user link is hidden, so the flow cannot
        // switch accounts.
        if (!StringUtil.isEmpty(action) && action.equals("payManager")) {
            titleText.setText("指纹支付验证");
            changeUserView.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this screen with LoginActivityManager and shows the cached avatar once userLogo is
     * bound.
     */
    @Override
    protected void initGui() {
        fingerIcon = (ImageView) findViewById(R.id.fingure_login_cb_fingure_icon);
        usernameText = (TextView) findViewById(R.id.tv_username);
        changeUserView = findViewById(R.id.tv_change_user);
        backView = findViewById(R.id.login_top_bar_iv_back);
        titleFill = findViewById(R.id.view_title_fill);
        applyFullScreenLayout();
        LoginActivityManager.getInstance().addActivity(this);
        titleText = (TextView) findViewById(R.id.login_top_bar_tv_title);
        userLogo = (CircleImageView) findViewById(R.id.iv_user_logo);
        showCachedAvatar();
    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    /**
     * A tap on the icon retries the prompt and keeps the screen open. Change-user opens password
     * login and then finishes. Back only finishes. Any other view returns without action.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        if (R.id.fingure_login_cb_fingure_icon == id) {
            startFingerAuth();
            return;
        }
        if (R.id.tv_change_user == id) {
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else if (R.id.login_top_bar_iv_back != id) {
            return;
        }
        this.finish();
    }

    /**
     * Clearing the helper makes any later startFingerAuth call do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        fingerActionUtil = null;
    }

}
