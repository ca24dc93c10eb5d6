/*
 * Verifies the user by SMS code on a new device, either to bind the device or, when launched with
 * fromFlag "risk", to pass a risk login check. initGui looks up the views and reads the
 * repeat-login flag. initAction sets the title, the first-login notice and the risk flag, and
 * initData shows the masked mobile number. Tapping the get-code button starts a 60-second
 * countdown driven by countDownTask and countDownHandler, and calls sendSmsCode, which stores the
 * returned check ID. Tapping bind calls bindDevice, which sends that ID with the typed code and,
 * on success, hands control back to LoginExpansionManager.
 */
package com.brinevik.mobile.biz.login.app.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.app.LoginActivity;
import com.brinevik.mobile.biz.login.entity.user.SmsInfoVo;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.biz.login.utils.BaseTextWatcher;
import com.brinevik.mobile.biz.login.utils.LoginActivityManager;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

import torvonor.iosdialog.widget.IosSureCancleDialog;

public class DeviceBindActivity extends YTBaseActivity implements View.OnClickListener {
    /**
     * Simple class name, used as the tag when a failed code request is logged.
     */
    protected final String className = getClass().getSimpleName();
    private EditText smsCodeInput; // 验证码输入框
    /**
     * Set only by a successful sendSmsCode response and sent by bindDevice as CHK_ID, so it stays
     * null until a code has been requested.
     */
    private String checkId; // 检查ID
    // 声明文本填写框、显示文本框
    private TextView phoneNumberView; // 手机号显示
    private TextView getSmsCodeButton; // 获取验证码按钮
    private TextView countDownView; // 倒计时显示
    private TextView bindButton; // 绑定按钮
    /**
     * Loaded in initData; sendSmsCode in the normal flow and bindDevice both read its mobile
     * number, so both depend on initData having run.
     */
    private UserInfoVo userInfo; // 用户信息

    // 布尔变量：判断是否为重复登录情况
    private boolean isRepeatLogin;
    // 倒计时、弹窗组件
    private int countDownSeconds = 60; // 倒计时秒数
    /**
     * One field holds whichever dialog was created last, and each dialog's button dismisses it
     * through this field.
     */
    private IosSureCancleDialog confirmDialog; // 确认对话框
    private View titleFillView;
    // 状态栏返回按钮和标题文本
    private ImageView backIcon;
    private TextView titleText;

    /**
     * Turned on in initAction when the launching intent carries fromFlag "risk". It switches both
     * requests to the common endpoints and replaces the bind success step.
     */
    private boolean isRiskFlow = false;//风险登录验证标识符

    @Override
    protected int getContentLayout() {
        return R.layout.activity_device_bind;
    }

    /**
     * 实现短信输入框的文本变化监听器
     * 当输入框内容变化时，如果长度大于5则启用绑定按钮
     */
    private BaseTextWatcher inputWatcher = new BaseTextWatcher() {
        /**
         * 监听短信输入框的文本变化
         *
         * @param editable 输入框的可编辑内容
         */
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            // 光标定位到末尾
            Selection.setSelection(editable, editable.length());
            // 根据验证码长度启用或禁用绑定按钮
            if (smsCodeInput.getText().length() > 5) {
                // Six or more characters enable binding: "12345" leaves the button disabled and
                // "123456" enables it.
                bindButton.setEnabled(true);
            } else {
                bindButton.setEnabled(false);
            }
        }
    };


    /**
     * 处理计时事件的Handler
     */
    private Handler countDownHandler = new Handler() {
        /**
         * 处理消息
         *
         * @param msg 接收到的消息
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 9527 is the what code that countDownTask sends when the count reaches zero, and
                // it is the only case handled.
                case 9527:
                    // 验证码60s倒计时结束
                    bindButton.setClickable(true);
                    // Swaps the countdown text back to the get-code button so a new code can be
                    // requested.
                    getSmsCodeButton.setVisibility(View.VISIBLE);
                    countDownView.setVisibility(View.GONE);
                    // 重置倒计时秒数
                    countDownSeconds = 60;
                    // Resets so the next countdown starts again from 60.
                    countDownView.setText(countDownSeconds + "秒");
                    break;
            }
        }
    };

    /**
     * 倒计时任务，每秒执行一次，结束时通知 countDownHandler
     */
    private Runnable countDownTask = new Runnable() {
        /**
         * 计时的逻辑
         */
        @Override
        public void run() {
            // Each run counts down one second and reposts itself. Starting from 60, that is 60
            // runs, and the first comes a second after the click.
            countDownSeconds--;
            countDownView.setText(countDownSeconds + "秒");
            // At zero the task stops reposting and sends the finish message instead, so each
            // countdown ends with a single 9527 message.
            if (countDownSeconds == 0) {
                Message message = Message.obtain();
                message.what = 9527;
                countDownHandler.sendMessage(message);
            } else {
                countDownHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Android 6.0 及以上使用浅色状态栏，并隐藏标题填充视图
     */
    private void applyLightStatusBar() {
        // API level 23 is the first with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; on older devices the
        // title fill view stays visible.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            titleFillView.setVisibility(View.GONE);
        }
    }

    /**
     * 发送短信验证码
     */
    protected void sendSmsCode() {
        YTRequestParams params = new YTBaseRequestParams(0);
        // The same random key is handed both to the response handler and to the post call.
        String requestKey = CryptoUtil.genRandomKey();
        String url = "user/smsCodeSend.do";
        // The risk flow uses the common endpoint and sends only MOBILE_FLAG "2". The normal flow
        // identifies the user by mobile, institution, channel, device model and SMS_ID "0017".
        if (isRiskFlow) {
            url = "common/smsCodeSend.do";
            params.put("MOBILE_FLAG", "2");
        } else {
            params.put("CUST_MOBILE", userInfo.getUSER_MOBILE());
            params.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
            params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
            params.put("DEVICE_ALIAS", Build.MODEL);
            params.put("SMS_ID", "0017");
        }

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(url), params, new APPResponseHandler(SmsInfoVo.class, requestKey) {
            @Override
            public void onSuccess(Object rsp) {
                // The response is parsed as SmsInfoVo because that class was given to the handler;
                // only its check ID is kept for bindDevice.
                handleSmsInfo((SmsInfoVo) rsp);
            }

            /**
             * 设置检查ID
             *
             * @param data 短信信息对象
             */
            public void handleSmsInfo(SmsInfoVo data) {
                // 保存检查ID用于后续验证
                checkId = data.getCHK_ID();
            }

            @Override
            public void onFailure(String code, String msg) {
                // Code "005" logs the user out, and the dialog's button opens LoginActivity and
                // closes this screen.
                if (code != null && code.equals("005")) {
                    UserManager.getInstance().logout(activity);
                    confirmDialog = new IosSureCancleDialog(activity, "温馨提示", msg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(activity, LoginActivity.class));
                            finish();
                            confirmDialog.dismiss();
                        }
                    }, 2);
                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                } else {
                    // The secret-empty code is only logged at debug level, with no dialog. Any
                    // other code shows the server message in a dialog that its button just
                    // dismisses.
                    if ("security.sercret.empty".equals(code)) {
                        Logs.d("密钥", "" + msg);
                    } else {
                        confirmDialog = new IosSureCancleDialog(activity, "温馨提示", msg, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmDialog.dismiss();
                            }
                        }, 2);
                        if (!confirmDialog.isShowing()) {
                            confirmDialog.show();
                        }
                    }
                    // Runs for every failure except "005", the secret-empty case included.
                    Logs.e(className, code + msg);
                }
            }
        }, requestKey);
    }


    /**
     * 提交验证码，完成设备绑定或风险登录验证
     */
    protected void bindDevice() {
        // The input is trimmed, so a code of only spaces counts as empty and stops here with a
        // toast.
        String smsCode = smsCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            ToastTools.showShort(activity, "请输入验证码");
            return;
        }

        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("DEVICE_ID", UserManager.getDeviceUuid((Context) activity));
        params.put("CHK_ID", checkId);
        params.put("CLIENT_OS", "A");
        params.put("DEVICE_APP_VER", AndroidUtil.getAppVersion(activity));
        params.put("SMS_CODE", smsCode);
        params.put("CUST_MOBILE", userInfo.getUSER_MOBILE());
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        params.put("DEVICE_RESOLUTION", UserManager.getScreenResolution(activity));
        params.put("NETWORK_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        params.put("DEVICE_ALIAS", Build.BRAND + " " + Build.MODEL);

        String requestKey = CryptoUtil.genRandomKey();
        String url = "loginEm/deviceBind.do";
        // The risk flow posts the same parameters to the common certification endpoint instead of
        // the bind endpoint.
        if (isRiskFlow) {
            url = "common/smsCodeCert.do";
        }
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(url), params, new APPResponseHandler(requestKey) {
            @Override
            public void onSuccess(Object rsp) {


                // Risk flow hands control to verifyRiskControl and skips the bind flags and the
                // success step below.
                if (isRiskFlow) {
                    LoginExpansionManager.getInstance().verifyRiskControl(activity);
                    return;
                }

                // The device bind and repeat bind flags are cleared before the chain resumes.
                LoginExpansionManager.getInstance().setNeedBindDevice(false);
                LoginExpansionManager.getInstance().setNeedRepeatBind(false);
                LoginExpansionManager.getInstance().handlePostLogin(activity);

            }

            @Override
            public void onFailure(String code, String msg) {
                // Other failures only show the server message as a toast; nothing clears the typed
                // code, so the user can retry.
                if ("security.sercret.empty".equals(code)) {
                    Logs.d("密钥", "" + msg);
                } else {
                    ToastTools.showShort(activity, msg);
                }
            }
        }, requestKey);
    }


    @Override
    protected void initAction() {
        // 为返回按钮设置点击监听事件
        backIcon.setOnClickListener(this);

        // 判断是否为重复登录，相应地设置标题文本
        if (isRepeatLogin) {
            // A repeat login gets the login-verification title and skips the new-device notice.
            titleText.setText("登录验证");
        } else {
            // Outside a repeat login, the stored isFirstLogin flag defaults to "Y", so the notice
            // below appears only once "N" has been saved.
            titleText.setText("设备绑定");

            // 获取是否为首次登录的标记
            String isFirstLogin = SharedPreferenceUtil.getInfoFromShared("isFirstLogin", "Y");

            // 如果不是首次登录，则显示安全提醒对话框
            if (isFirstLogin.equals("N")) {
                confirmDialog = new IosSureCancleDialog(activity, "温馨提示", "你正在一台新设备登录账号，为了你的账号安全，请进行安全验证。", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                }, 2);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        }

        // 为短信验证码输入框添加文本变化监听器
        smsCodeInput.addTextChangedListener(inputWatcher);

        // 获取传递过来的intent数据
        Intent intent = getIntent();
        if (intent != null) {
            // 来源标记为 "risk" 时进入风险登录验证流程
            String fromFlag = intent.getStringExtra("fromFlag");
            // This check runs after the title is set above, so the risk flag overrides the bind
            // title with the login-verification title.
            if ("risk".equals(fromFlag)) {
                isRiskFlow = true;
                titleText.setText("登录验证");
            }
        }
    }

    @Override
    protected void initData() {
        // 获取当前用户信息
        userInfo = UserManager.getInstance().getUserInfo();
        // Masking turns "13812345678" into "138 **** 5678". It takes the last four characters, so
        // it assumes at least four; numbers longer than 11 characters are shown unmasked.
        String userMobile = userInfo.getUSER_MOBILE();

        // 手机号码为空或长度超过11位时直接显示未处理的手机号码
        if (!StringUtil.isEmpty(userMobile) && userMobile.length() <= 11) {
            // 对手机号码进行三位-四位聚合格式美化
            String formattedMobile = userMobile.substring(0, 3) + " **** ";
            String lastFourDigits = userMobile.substring(userMobile.length() - 4);
            formattedMobile += lastFourDigits;
            userMobile = formattedMobile;
        }

        // 将处理后的手机号码显示在UI上
        phoneNumberView.setText(userMobile);
    }


    @Override
    public boolean isInitImmersionBar() {
        return true;
    }


    @Override
    protected void initGui() {
        View topBarView = findViewById(R.id.topBar);
        // Read here and used by initAction to pick the title, so initGui has to run before
        // initAction.
        isRepeatLogin = getIntent().getBooleanExtra("isRepeat", false);
        // The top bar is optional in the layout. When present, its title follows the same repeat
        // rule and its left button closes the screen.
        if (topBarView != null) {
            TopBarManage topBarManage =
                    new TopBarManage(this, topBarView);
            topBarManage.initTopBarTitle(isRepeatLogin ? "登录验证" : "设备绑定");
            topBarManage.setLeftButton("", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // 初始化各个控件
        phoneNumberView = findViewById(R.id.tvShowPhoneNumber);
        smsCodeInput = findViewById(R.id.etSmsCode);
        getSmsCodeButton = findViewById(R.id.tvGetSmsCode);
        countDownView = findViewById(R.id.tvCountDown);
        bindButton = findViewById(R.id.tvBind);
        // Must be found before applyLightStatusBar, which hides it.
        titleFillView = findViewById(R.id.view_title_fill);
        backIcon = findViewById(R.id.whns_title_bar_iv_back);
        titleText = findViewById(R.id.whns_title_bar_tv_title);

        // 为点击事件设置监听器
        getSmsCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        getSmsCodeButton.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.GONE);

        // 应用浅色状态栏样式
        applyLightStatusBar();

        // 管理登录活动，传入当前活动实例
        LoginActivityManager.getInstance().addActivity(this);
    }


    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks and the finish message so none of them touch the views
        // after the screen is destroyed.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 点击事件对应功能
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvGetSmsCode) {
            // Taps within the base class's fast-click window are ignored, so a quick double tap
            // starts one countdown and sends one request.
            if (isFastDoubleClick()) {
                return;
            }
            // 验证码60s倒计时启动
            getSmsCodeButton.setVisibility(View.GONE);
            countDownView.setVisibility(View.VISIBLE);
            countDownHandler.postDelayed(countDownTask, 1000);
            // Resetting after the post still takes effect, because the first tick runs a second
            // later and counts 60 down to 59.
            countDownSeconds = 60;

            // 延迟100毫秒后，调用输入法方法
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 100 ms the soft keyboard is toggled so the code can be typed.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }, 100);

            // The request goes out as the countdown starts; the get-code button stays hidden until
            // the countdown ends, even if the request fails.
            sendSmsCode();
        } else if (id == R.id.tvBind) {
            bindDevice();
        } else if (view.getId() == R.id.whns_title_bar_iv_back) {
            // The title bar's back icon closes the screen, as does the top bar's left button.
            finish();
        }
    }


}
