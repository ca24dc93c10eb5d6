/*
 * Guides the user through turning on fingerprint login. Opening the page, or tapping the
 * fingerprint icon, checks for Android 6 or later and enrolled fingerprints, then asks for a
 * fingerprint match. The mode that initGui picks from the intent decides the title bar buttons and
 * what a match does: pay mode posts an EventBus event and closes, and the other modes ask the
 * server to open fingerprint login. On server success, login preferences switch from gesture to
 * fingerprint. The skip button hands off to gesture setup, and every onStart also sends a
 * quick-login request whose results are only logged.
 */
package com.brinevik.mobile.biz.login.app.fingure;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.app.gestrue.GestureSettingActivity;
import com.brinevik.mobile.biz.login.entity.user.OpenFingerVo;
import com.brinevik.mobile.biz.login.event.GestureLockSetEvent;
import com.brinevik.mobile.biz.login.utils.FingerActionUtil;
import com.brinevik.mobile.biz.login.utils.LoginActivityManager;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.fingerprint.FingerPrintController;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import org.greenrobot.eventbus.EventBus;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 描述: 指纹登录设置页面
 */
public class FingureSettingActivity extends YTBaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag and sent as the "fromFlag" extra when skipping to
     * GestureSettingActivity.
     */
    protected final String className = this.getClass().getSimpleName();

    private TextView skipView;
    private TextView titleView;
    private ImageView backIcon;
    private ImageView fingerIcon;

    /**
     * In initGui the pay check runs after the plugin check, so an intent carrying both markers
     * ends in pay mode.
     */
    private static int MODE_DEFAULT = 1;
    private static int MODE_LOGIN_PLUGIN = 2;
    private static int MODE_PAY_SETTING = 3;

    /**
     * Each instance keeps its own value. initGui sets it afresh on
     * every launch from the intent (default, plugin or pay mode).
     */
    private int mode = MODE_DEFAULT;
    private View titleFillView;
    private String jumpFlag;//跳转来源标志
    /**
     * Created lazily in checkFingerprint and cleared in onDestroy; it only answers whether
     * fingerprints are enrolled.
     */
    private FingerPrintController fingerPrintController;
    /**
     * Kept in a field so that the dialog's own button listeners can dismiss it.
     */
    private IosSureCancleDialog sureCancelDialog;
    /**
     * Goes into the title of the fingerprint prompt.
     */
    private String bankName = "示例金融";
    /**
     * Created in checkFingerprint before any verification starts, so it is already set when
     * requestOpenFinger's success handler uses it.
     */
    private FingerActionUtil fingerActionUtil;

    /**
     * The intent action; "payManager" selects pay mode.
     */
    private String action;

    /**
     * 弹出提示层
     */
    private YTLoadingDialog loadingDialog;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_fingure_setting;
    }

    @Override
    protected void initAction() {
        // Must run after initGui, which finds these views; before that the fields are null.
        skipView.setOnClickListener(this);
        fingerIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String modelName = Build.BRAND;
        Logs.d("info", "=================" + Build.BRAND + "==========" + Build.DEVICE);

        // Verification starts as soon as the page opens; tapping the fingerprint icon starts it
        // again.
        checkFingerprint();

    }

    @Override
    protected void initGui() {
        backIcon = (ImageView) findViewById(R.id.login_top_bar_iv_back);
        titleView = (TextView) findViewById(R.id.login_top_bar_tv_title);
        skipView = (TextView) findViewById(R.id.login_top_bar_tv_right_two);
        backIcon.setVisibility(View.GONE);
        titleView.setText("开启指纹登录");
        skipView.setText("跳过");
        skipView.setVisibility(View.VISIBLE);
        /*状态栏使用浅色模式时隐藏状态栏填补view*/
        titleFillView = findViewById(R.id.view_title_fill);
        hideStatusBarFill();

        LoginActivityManager.getInstance().addActivity(this);

        Intent intent = getIntent();
        // Reset before reading the intent, so a missing intent or missing extras leave the default
        // mode.
        mode = MODE_DEFAULT;
        if(intent != null) {
            action = intent.getAction();
            jumpFlag = intent.getStringExtra("jumpFlag");

            // The plugin marker comes from the jumpFlag extra; the same test is repeated in the
            // request handlers.
            if (!StringUtil.isEmpty(jumpFlag) && jumpFlag.equals("LoginManagerPlugin")) {
                //插件登录跳转标志
                mode = MODE_LOGIN_PLUGIN;
            }

            if (!StringUtil.isEmpty(action) && action.equals("payManager")) {
                //插件支付进入标志
                mode = MODE_PAY_SETTING;
            }
        }


        // Plugin and pay modes swap skip for back. Default mode keeps skip, so the user can only
        // leave by skipping or finishing.
        if (mode == MODE_LOGIN_PLUGIN) {
            skipView.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
        } else if (mode == MODE_PAY_SETTING) {
            skipView.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
            titleView.setText("支付密码设置");
        } else if (mode == MODE_DEFAULT) {
            skipView.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.GONE);
            titleView.setText("开启指纹登录");
        }

        // Found last, yet initAction still needs it for its click listener.
        fingerIcon = (ImageView) findViewById(R.id.fingure_setting_fingure_icon);

    }

    private void hideStatusBarFill() {
        // Dark status bar icons need API 23; only then is the fill view hidden, and older versions
        // keep it visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            titleFillView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_top_bar_tv_right_two) {
            // Skipping hands off to gesture setup and finishes this page, so back does not return
            // here.
            Intent intent = new Intent(this, GestureSettingActivity.class);
            intent.putExtra("fromFlag", className);
            startActivity(intent);
            finish();
            return;
        } else if (view.getId() == R.id.fingure_setting_fingure_icon) {
            // Runs the full check again, including the enrolment dialog if still no fingerprint is
            // enrolled.
            checkFingerprint();
            return;
        } else if (view.getId() == R.id.login_top_bar_iv_back) {
            finish();
            return;
        }
    }

    /**
     * 开通指纹登录
     */
    private void requestOpenFinger() {

        Logs.v(className, "等待层开始");
        // Shown with no text; onFinish dismisses it.
        showLoading(null);

        YTRequestParams yTRequestParams = new YTBaseRequestParams(0);
        yTRequestParams.put("DEVICE_ID", UserManager.getDeviceUuid((Context) activity));
        yTRequestParams.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        yTRequestParams.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());

        // The same random id goes to the handler and to post, pairing this request with its
        // handler.
        final String requestId = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("install/openFinger.do"), yTRequestParams, new APPResponseHandler(OpenFingerVo.class, requestId) {

            public void handleOpenFinger(OpenFingerVo openFingerVo) {
                // The AUTH_PWD returned by the server is kept under "fingerJammingCode".
                SharedPreferenceUtil.setInfoToShared("fingerJammingCode", openFingerVo.getAUTH_PWD());
                // 记下此时录入的指纹，指纹登录据此判断系统指纹是否变更
                fingerActionUtil.saveEnrolledFingerprints();
                // Fingerprint is switched on and gesture off in preferences first;
                // LoginModeManager then rereads them, so the stored and in-memory modes agree.
                SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getFingerprintKey(), true);
                SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getGestureKey(), false);
                LoginModeManager.getInstance().refreshFromPrefs();
                // The page finishes before handlePostLogin, which still receives this activity.
                finish();
                LoginExpansionManager.getInstance().handlePostLogin(activity);
                // Plugin callers learn the outcome from the enabled field of a type 9527 event:
                // true here and false in onFailure.
                if (!StringUtil.isEmpty(jumpFlag) && jumpFlag.equals("LoginManagerPlugin")) {
                    //插件登录模式下通知开通成功
                    GestureLockSetEvent event = new GestureLockSetEvent();
                    event.type = 9527;
                    event.enabled = true;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(String msgCode, String message) {
                // Plugin mode reports failure by event. In the other modes this handler shows a
                // toast to the user.
                if (!StringUtil.isEmpty(jumpFlag) && jumpFlag.equals("LoginManagerPlugin")) {
                    //插件登录模式下通知开通失败
                    GestureLockSetEvent event = new GestureLockSetEvent();
                    event.type = 9527;
                    event.enabled = false;
                    EventBus.getDefault().post(event);
                } else {
                    ToastTools.showShort(activity, StringUtil.isEmpty(message) ? "开通指纹登录失败" : message);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(Object obj) {
                // The cast matches OpenFingerVo.class given to the handler's constructor.
                handleOpenFinger((OpenFingerVo) obj);
            }
        }, requestId);
    }

    /**
     * 快速登录
     */
    private void quickLogin() {

        // CUST_NO takes the value stored under "name_memory_acc", and USER_NO takes the one under
        // "custno_memory_acc".
        String CUSTNO = SharedPreferenceUtil.getInfoFromShared("name_memory_acc");
        String USRNO = SharedPreferenceUtil.getInfoFromShared("custno_memory_acc");
        YTRequestParams yTRequestParams = new YTBaseRequestParams(0);
        yTRequestParams.put("CUST_NO", CUSTNO);
        yTRequestParams.put("USER_NO", USRNO);
        final String requestId = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("login/quickLog.do"), yTRequestParams,
                new APPResponseHandler(requestId) {

                    // Every callback only logs, so the outcome of this request never changes what
                    // the page shows.
                    @Override
                    public void onFinish() {
                        Logs.v(className, "指纹onFinish");
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        Logs.v(className, "指纹onSuccess");
                    }

                    @Override
                    public void onFailure(String msgCode, String message) {
                        Logs.v(className, "指纹" + message);
                    }

                }, requestId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from system settings, so one visit can send it
        // more than once. The needOpenQuickLogin flag is cleared each time.
        quickLogin();
        LoginExpansionManager.getInstance().setNeedOpenQuickLogin(false);
    }

    public void dismissLoading() {
        // The guard makes this a no-op before the first showLoading or when the dialog is already
        // closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading(String showText) {

        // Built once and reused, so repeated calls update the text rather than stacking dialogs.
        if (loadingDialog == null) {
            loadingDialog = new YTLoadingDialog(this);
        }

        loadingDialog.setLoadingText(showText);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    /**
     * Receives the fingerprint result from verifyFingerprint in checkFingerprint.
     */
    private FingerActionUtil.FingerAuthenticateResultCallback authCallback = new FingerActionUtil.FingerAuthenticateResultCallback() {

        @Override
        public void onSucceeded(String result) {

            //指纹验证成功回调
            if (mode == MODE_PAY_SETTING) {
                GestureLockSetEvent event = new GestureLockSetEvent();
                event.type = 407;
                event.enabled = true;
                EventBus.getDefault().post(event);
                finish();
            } else {
                requestOpenFinger();
            }
        }

        @Override
        public void onFailed(String result) {
            // Only a failed match gives feedback; onError and onCancelled do nothing and leave the
            // page open.
            ToastTools.showShort(activity, "指纹验证失败，请重试！");

        }

        @Override
        public void onError(String result, String error) {

        }

        @Override
        public void onCancelled(String result) {

        }
    };

    /**
     * 释放指纹相关对象
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy; a later checkFingerprint call would create new ones.
        fingerActionUtil = null;
        fingerPrintController = null;
    }

    /**
     * 检查设备是否支持并已录入指纹，然后发起指纹验证
     */
    private void checkFingerprint() {

        // API level 23 is Android 6, the first level this page allows for fingerprints.
        if (Build.VERSION.SDK_INT < 23) {
            ToastTools.showLong(this, "系统版本低于Android 6 的设备不支持指纹");
            return;
        } else {
            if (fingerActionUtil == null) {
                fingerActionUtil = new FingerActionUtil(this);
            }

            if (fingerPrintController == null) {
                fingerPrintController = new FingerPrintController(this);
            }
            // When nothing is enrolled, "fingerListInfo" is set to "first" and a dialog offers
            // cancel or settings.
            boolean flag = fingerPrintController.hasEnrolledFingerprints();
            if (!flag) {
                SharedPreferenceUtil.setInfoToShared("fingerListInfo", "first");
                sureCancelDialog = new IosSureCancleDialog(this, "温馨提示", "对不起，该设备尚未录入指纹！",
                        "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        sureCancelDialog.dismiss();
                    }
                },
                        "设置", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Opens the general system settings screen. On return the check does not
                        // rerun until the icon is tapped.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);

                        sureCancelDialog.dismiss();
                    }
                }, 0);

                // The show guard stops a second show on a dialog that is already visible.
                if (!sureCancelDialog.isShowing()) {
                    sureCancelDialog.show();
                }
            } else {
                // Records the enrolled fingerprints through a separate FingerActionUtil before
                // asking for a match; requestOpenFinger records them again after the server
                // succeeds.
                new FingerActionUtil(activity).saveEnrolledFingerprints();
                if (fingerActionUtil != null) {
                    fingerActionUtil.verifyFingerprint("Y", bankName + "的Touch ID", "请验证已录入手机的指纹", authCallback);
                }
            }
        }
    }

}
