/*
 * Screen that binds this device to a mobile number: the user enters a number, asks for an SMS
 * code, enters it and submits. A shared text watcher enables the commit button only when a number
 * and a code of at least six characters are present. Tapping the get-code link checks the number,
 * swaps the link for a 60-second countdown run by countDownRunnable on countDownHandler, hides the
 * keyboard and posts the send request. Commit checks the inputs again and posts the bind request
 * with device details behind a loading dialog. phoneNum and smsCode are shared fields refreshed
 * from the inputs on each tap, and requestSmsCode reads phoneNum, so it must run after that
 * refresh.
 */
package com.brinevik.mobile.biz.login.app.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.app.LoginActivity;
import com.brinevik.mobile.biz.login.utils.BaseTextWatcher;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.function.util.StatusUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.util.regex.Pattern;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * Listens for clicks on the back icon, commit button and get-code link, which onClick tells apart
 * by view id.
 */
public class MobileNumBindActivity extends YTBaseActivity implements View.OnClickListener {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    protected final String logTag = this.getClass().getSimpleName();

    private TextView tvTitle;//标题文本
    private ImageView ivTitleBack;//返回按钮
    private View viewTitleFill;
    private Button btnCommit;//确认
    private EditText etMobileNum;//手机号
    private EditText etSmsCodeInput;//验证码
    private TextView tvGetSmsCode;
    private TextView tvCountDown;
    private IosSureCancleDialog sendCodeErrorDialog;
    private YTLoadingDialog loadingDialog;//加载提示
    private IosSureCancleDialog tipDialog;
    /**
     * Last trimmed number read from the input; set by bindDevice and by the get-code tap, and read
     * by requestSmsCode.
     */
    String phoneNum;
    String smsCode;
    /**
     * Seconds left before a new code can be requested; counts from 60 down to 0 and is reset to 60
     * on each valid tap and when the countdown ends.
     */
    private int countDown = 60;

    /**
     * Accepts exactly eleven digits starting with 13, 15 or 18, where 15 may not be followed by 4;
     * for example "13812345678" matches, while "15412345678" and the ten-digit "1381234567" do
     * not.
     */
    public static boolean isValidMobile(String value) {
        final String regExpPhone = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
        return Pattern.compile(regExpPhone).matcher(value).matches();
    }

    /**
     * Receives message 9527 from countDownRunnable when the count reaches zero, then swaps the
     * countdown text back for the get-code link and restores the label to 60 seconds so the next
     * tap starts clean.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9527:
                    // Only clickability changes here; whether commit is enabled stays up to the
                    // text watcher.
                    btnCommit.setClickable(true);
                    tvGetSmsCode.setVisibility(View.VISIBLE);
                    tvCountDown.setVisibility(View.GONE);
                    countDown = 60;
                    tvCountDown.setText(countDown + "秒");
                    break;
            }
        }
    };
    /**
     * Ticks once a second, decrementing before display: the first tick, posted one second after
     * the tap, shows 59 and the sixtieth shows 0, when it sends the reset message instead of
     * rescheduling itself, so each chain ends on its own.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            countDown--;
            tvCountDown.setText(countDown + "秒");
            if (countDown == 0) {
                Message msg = Message.obtain();
                msg.what = 9527;
                countDownHandler.sendMessage(msg);
            } else {
                countDownHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 绑定设备
     */
    private void bindDevice() {
        // The checks run in order: empty number, bad number format, empty code; the first failure
        // shows a tip and returns before any loading dialog or request.
        phoneNum = etMobileNum.getText().toString().trim();
        smsCode = etSmsCodeInput.getText().toString().trim();
        if (StringUtil.isEmpty(phoneNum)) {
            showTip("请输入手机号");
            return;
        }
        if (!isValidMobile(phoneNum)) {
            showTip("请输入正确的手机号");
            return;
        }

        if (StringUtil.isEmpty(smsCode)) {
            showTip("请输入验证码");
            return;
        }
        Logs.v(logTag, "等待层开始");
        // Shown only after validation passes; onFinish below closes it.
        showLoading(null);

        YTRequestParams requestParams = new YTBaseRequestParams(0);
        requestParams.put("DEVICE_ID", UserManager.getDeviceUuid(activity));
        requestParams.put("CLIENT_OS", "A");
        requestParams.put("DEVICE_APP_VER", AndroidUtil.getAppVersion(activity));
        requestParams.put("SMS_CODE", smsCode);
        requestParams.put("CUST_NO", phoneNum);
        requestParams.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        requestParams.put("DEVICE_RESOLUTION", UserManager.getScreenResolution(activity));
        requestParams.put("NETWORK_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        requestParams.put("DEVICE_ALIAS", Build.BRAND + " " + Build.MODEL);

        // A fresh random key per request goes both to the response handler and to the post call,
        // so the request and its reply use the same key.
        String sessionKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("loginEm/deviceBind.do"), requestParams,
                new APPResponseHandler(YTBaseVo.class, sessionKey) {

                    @Override
                    public void onFailure(String errorCode, String message) {
                        // Failures with this code are only logged; any other failure shows the
                        // server message as a toast.
                        if ("security.sercret.empty".equals(errorCode)) {
                            Logs.d("密钥", message + "");
                        } else {
                            ToastTools.showShort(activity, message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Closes the loading dialog opened before the post.
                        super.onFinish();
                        Logs.v(logTag, "等待层关闭");
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        handleBindSuccess((YTBaseVo) object);
                    }

                    // The need-bind flag is cleared first, then handlePostLogin continues the
                    // login flow for this activity.
                    public void handleBindSuccess(YTBaseVo baseVo){
                        ToastTools.showShort(activity, "========onSuccess");
                        LoginExpansionManager.getInstance().setNeedMobileBind(false);
                        LoginExpansionManager.getInstance().handlePostLogin(activity);
                    }
                }, sessionKey);

    }

    /**
     * Sends whatever phoneNum holds, so the caller must have refreshed and validated it first, as
     * onClick does.
     */
    protected void requestSmsCode() {
        YTRequestParams requestParams = new YTBaseRequestParams(0);
        requestParams.put("MOBILE", phoneNum);
        requestParams.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        requestParams.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        requestParams.put("DEVICE_ALIAS", Build.BRAND + " " + Build.MODEL);

        String sessionKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("common/smsCodeSendParam.do"),
                requestParams, new APPResponseHandler(sessionKey) {
                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onFailure(String errorCode, String message) {
                        // Error code "005" logs the user out and shows a dialog whose confirm
                        // button opens LoginActivity and finishes this screen; the null check
                        // keeps a missing code on the else branch.
                        if (null != errorCode && errorCode.equals("005")) {
                            UserManager.getInstance().logout(activity);
                            sendCodeErrorDialog = new IosSureCancleDialog(activity, "温馨提示", message, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(activity, LoginActivity.class));
                                    finish();
                                    sendCodeErrorDialog.dismiss();
                                }
                            }, 2);
                            if (!sendCodeErrorDialog.isShowing()) {
                                sendCodeErrorDialog.show();
                            }

                        } else {
                            // Same split as in bindDevice, except every failure on this branch is
                            // also logged as an error.
                            if ("security.sercret.empty".equals(errorCode)) {
                                Logs.d("密钥", message + "");
                            } else {
                                ToastTools.showShort(activity, message);
                            }
                            Logs.e(logTag, errorCode + message);
                        }
                    }
                }, sessionKey);

    }

    /**
     * 弹出等待层的方法。
     *
     * @param text 等待层中的文本
     */
    public void showLoading(String text) {
        // The dialog is built once and reused; the text is updated on every call, and show is
        // skipped when it is already visible, so repeated calls do not stack dialogs.
        if (null == loadingDialog) {
            loadingDialog = new YTLoadingDialog(this);
        }
        loadingDialog.setLoadingText(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏等待层。
     */
    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 弹出提示框
     *
     * @param msg 提示内容
     */
    public void showTip(String msg) {
        // Each call builds a new dialog and stores it in tipDialog; the confirm handler dismisses
        // whatever tipDialog holds when it is clicked.
        tipDialog = new IosSureCancleDialog(this, "温馨提示", msg, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        }, 2);
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_mobile_num_bind;
    }

    @Override
    protected void initAction() {
        ivTitleBack.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        tvGetSmsCode.setOnClickListener(this);
        etSmsCodeInput.addTextChangedListener(textWatcher);
        etMobileNum.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {
        tvTitle.setText("新增手机号");
    }

    @Override
    protected void initGui() {
        // These views must be looked up before initAction and initData run, since both use them.
        viewTitleFill = (View) findViewById(R.id.view_title_fill);
        ivTitleBack = (ImageView) findViewById(R.id.whns_title_bar_iv_back);
        tvTitle = (TextView) findViewById(R.id.whns_title_bar_tv_title);
        btnCommit = (Button) findViewById(R.id.mobile_num_bind_btn_commit);
        etMobileNum = (EditText) findViewById(R.id.mobile_num_bind_tv_num);
        etSmsCodeInput = (EditText) findViewById(R.id.etSmsCode);

        tvGetSmsCode = (TextView) findViewById(R.id.mobile_num_bind_tvGetSmsCode);
        tvCountDown = (TextView) findViewById(R.id.mobile_num_bind_tvCountDown);
        tvGetSmsCode.setVisibility(View.VISIBLE);
        tvCountDown.setVisibility(View.GONE);

        // Commit starts disabled; the text watcher enables it once both inputs qualify.
        btnCommit.setEnabled(false);
        StatusUtil.setStatusBarStyle(activity,true,true);
    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes both a pending tick and a pending reset message, so neither touches views after
        // the activity is destroyed.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.whns_title_bar_iv_back) {
            finish();
        } else if (id == R.id.mobile_num_bind_btn_commit) {
            bindDevice();
        } else if (id == R.id.mobile_num_bind_tvGetSmsCode) {
            // Rapid repeat taps are dropped before any input is read.
            if (isFastDoubleClick()) {
                return;
            }
            phoneNum = etMobileNum.getText().toString().trim();
            smsCode = etSmsCodeInput.getText().toString().trim();
            if (StringUtil.isEmpty(phoneNum)) {
                showTip("请输入手机号");
                return;
            } else {
                if (isValidMobile(phoneNum)) {
                    // Hiding the link during the countdown blocks further taps, so only one tick
                    // chain runs at a time.
                    tvGetSmsCode.setVisibility(View.GONE);
                    tvCountDown.setVisibility(View.VISIBLE);
                    // countDown is reset right after posting, which is early enough because the
                    // first tick runs one second later and reads 60.
                    countDownHandler.postDelayed(countDownRunnable, 1000);
                    countDown = 60;
                    // The keyboard is hidden 100 ms later through toggleSoftInput with
                    // HIDE_NOT_ALWAYS; the null check covers a missing input service.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService
                                    (Context.INPUT_METHOD_SERVICE);
                            if (null != inputMethodManager) {
                                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    }, 100);
                    // Called after the countdown has started, so the countdown runs whether or not
                    // the send succeeds.
                    requestSmsCode();
                } else {
                    showTip("请输入正确的手机号");
                }
            }
        }
    }

    /**
     * One watcher serves both inputs, so editing either field rechecks the pair.
     */
    private BaseTextWatcher textWatcher = new BaseTextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Keeps the cursor at the end of whichever field was edited.
            Selection.setSelection(s, s.length());
            boolean phone = StringUtil.isEmpty(etMobileNum.getText().toString().trim());
            // Raw length must exceed 5 and the trimmed code must be non-empty: "12345" leaves
            // commit disabled, "123456" enables it, and six spaces pass the length check but fail
            // the emptiness check.
            boolean sms = etSmsCodeInput.getText().length() > 5;
            boolean smsEmpty = StringUtil.isEmpty(etSmsCodeInput.getText().toString().trim());
            if (!phone && !smsEmpty && sms) {
                btnCommit.setEnabled(true);
            } else {
                btnCommit.setEnabled(false);
            }
        }
    };
}
