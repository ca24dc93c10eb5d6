/*
 * Sets a 6-digit transaction password that the user enters twice. Once both fields hold text the
 * commit button becomes usable; submit then hides both secure keyboards, validates the pair and
 * posts both encrypted copies to login/setTranPwd.do. On success it clears the
 * need-to-set-transaction-password flag, hands off to LoginExpansionManager.handlePostLogin and
 * finishes. On any rule failure or server failure it shows a tip dialog instead, and a loading
 * dialog covers the request until the handler's onFinish.
 */
package com.brinevik.mobile.biz.login.app;

import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.utils.BaseTextWatcher;
import com.brinevik.mobile.biz.login.utils.LoginActivityManager;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.PasswordEncryptor;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;

import torvonor.iosdialog.widget.IosSureCancleDialog;

public class TransPwdChangeActivity extends YTBaseActivity implements View.OnClickListener {

    protected final String logTag=getClass().getSimpleName();
    private View titleFillView;
    private ImageView backButton;
    private TextView titleView,tipsView;

    private YTSafeEditText newPwdEdit,confirmPwdEdit;
    private Button commitButton;

    /**
     * Set anew by each showTipDialog call so its OK listener can dismiss it.
     */
    private IosSureCancleDialog tipDialog;
    private YTLoadingDialog loadingDialog;

    @Override
    protected void initAction() {
        newPwdEdit.addTextChangedListener(textWatcher);
        confirmPwdEdit.addTextChangedListener(textWatcher);
        newPwdEdit.setEnableInputSign(false);
        confirmPwdEdit.setEnableInputSign(false);
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("设置交易密码");
        tipsView.setText(Html.fromHtml("温馨提醒：交易密码为6位数字"));
        // Enabled later by the text watcher once both fields have text.
        commitButton.setEnabled(false);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_trans_pwd_change;
    }

    @Override
    protected void initGui() {
        titleFillView = findViewById(R.id.view_title_fill);
        backButton = (ImageView) findViewById(R.id.whns_title_bar_iv_back);
        titleView = (TextView) findViewById(R.id.whns_title_bar_tv_title);
        tipsView = (TextView) findViewById(R.id.pwd_change_tv_tips);

        newPwdEdit = (YTSafeEditText)findViewById(R.id.pwd_change_et_new_pwd);
        confirmPwdEdit = (YTSafeEditText)findViewById(R.id.pwd_change_et_new_pwd_confirm);
        commitButton = (Button)findViewById(R.id.pwd_change_btn_commit);

        hideTitleFill();

        LoginActivityManager.getInstance().addActivity(this);
    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.whns_title_bar_iv_back) {
            finish();
        } else if (v.getId() == R.id.pwd_change_btn_commit) {
            submit();
        }
    }

    private void submit() {
        // Both secure keyboards are hidden before the fields are read, whatever the outcome of
        // validation.
        newPwdEdit.onHideKeyboard(null, KeyboardHideState.CANCEL);
        confirmPwdEdit.onHideKeyboard(null, KeyboardHideState.CANCEL);
        String newPWD = newPwdEdit.getInputText().toString().trim();
        String confirmPWD = confirmPwdEdit.getInputText().toString().trim();

        validatePwd(newPWD, confirmPWD);
    }

    /**
     * 验证密码并提交修改
     */
    private void validatePwd(String newPWD,String confirmPWD) {
        String msg= "";

        // Rules are checked in order and only the first failure is shown: presence, equality,
        // exactly 6 characters, digits only, not one repeated digit, not a run.
        if (StringUtil.isEmpty(newPWD)) {
            msg= "请输入新密码";
        } else if (StringUtil.isEmpty(confirmPWD)) {
            msg= "请输入确认密码";
        } else if (!newPWD.equals(confirmPWD)) {
            msg= "两次密码输入不一致，请重新输入";
        } else  if (newPWD.length() != 6){
            msg= "新密码长度不符合要求，请重新输入";
        }else if (!newPWD.matches("^\\d+$")){
            msg= "新密码不符合规则，请重新输入";
        }else {
            // The ten strings made of one digit repeated six times: "777777" is rejected here,
            // while "777778" passes this step.
            String[] chsrList = {
                    "000000", "111111", "222222", "333333", "444444",
                    "555555", "666666", "777777", "888888", "999999"
            };
            boolean isHave = false;
            for(String chsr : chsrList) {
                if (newPWD.equals(chsr)) {
                    isHave = true;
                }
            }
            if(isHave){
                msg= "密码不能为相同的数字";
            }else{
                // A six-digit string is a substring of one of these only if it is an unbroken run
                // with no wrap-around. So "345678" and "876543" are rejected, while "890123" and
                // "135790" pass.
                if ("0123456789".contains(newPWD) || "9876543210".contains(newPWD)) {
                    msg = "密码不能为连续的数字";
                } else {
                    // Only input that passes every rule is posted, and the return skips the tip
                    // dialog.
                    requestTransPwdChange(newPWD, confirmPWD);
                    return;
                }
            }
        }

        showTipDialog(msg);
    }

    private void hideTitleFill() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            titleFillView.setVisibility(View.GONE);
        }
    }

//    请求后台设置交易密码
    private void requestTransPwdChange(String newPWD,String confirmPWD) {
        // The loading dialog is shown before the request is built, and the handler's onFinish
        // closes it.
        Logs.v(logTag,"等待层开始");
        showLoading(null);
        YTRequestParams params = new YTBaseRequestParams(0);
        // 密文数据
        params.put("TRANS_PWD", PasswordEncryptor.encryptPassword(newPWD));
        // The confirmation is encrypted on its own and sent alongside, so the server receives both
        // copies.
        params.put("RE_TRANS_PWD", PasswordEncryptor.encryptPassword(confirmPWD));
        // The same random key is passed both to the response handler and to post.
        String desKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("login/setTranPwd.do"), params,
                new APPResponseHandler<YTBaseVo>(YTBaseVo.class, desKey) {
                    @Override
                    public void onSuccess(YTBaseVo response) {
                        handleSuccess(response);
                    }

                    public void handleSuccess(YTBaseVo response) {
                        Logs.v(logTag,"修改密码========onSuccess");
                        // Clears the need-to-set flag before handlePostLogin runs with this
                        // activity, then closes this screen.
                        LoginExpansionManager.getInstance().setNeedSetTranPwd(false);
                        LoginExpansionManager.getInstance().handlePostLogin(activity);
                        finish();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        Logs.v(logTag,"修改密码========onFailure:"+errorMsg);
                        // The server's errorMsg is shown as given, with no fallback text.
                        showTipDialog(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Logs.v(logTag,"等待层关闭");
                        dismissLoading();
                    }
                },
                desKey);
    }

    /** 隐藏等待层 **/
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 显示等待层 **/
    public void showLoading(String msg) {
        // One loading dialog is created lazily and reused by later requests.
        if (loadingDialog == null) {
            loadingDialog = new YTLoadingDialog(this);
        }
        loadingDialog.setLoadingText(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showTipDialog(String msg) {
        // A new dialog is built per call and stored in tipDialog for the OK listener to dismiss.
        tipDialog = new IosSureCancleDialog(activity,
                "温馨提示",
                msg,
                "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        },2);
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    // 两个输入框都有内容时才可提交
    private BaseTextWatcher textWatcher = new BaseTextWatcher() {
        // Both fields share this watcher. It moves the cursor to the end of the edited text, then
        // checks both fields' input so the button follows whichever changed; unlike the
        // login-password screen, it shows no length-limit toast.
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            Selection.setSelection(s, s.length());
            boolean d = newPwdEdit.getInputText().length() > 0;
            boolean d1 = confirmPwdEdit.getInputText().length() > 0;
            if (d && d1) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }
    };
}
