/*
 * Lets a logged-in user set a new login password from two matching entries, then logs them out and
 * opens the login screen. The commit button, which a shared text watcher enables only when both
 * fields have text, goes through submit. If the user has no Ukey id, the input is validated and
 * sent at once (state 1). With a Ukey id, validation opens a Ukey signing dialog instead (state
 * 2), and the push event that reports signing success calls submit(3), which sends the current
 * field text. Each request shows the loading dialog and its onFinish hides it, while validation
 * and server failures go to a tip dialog.
 */
package com.brinevik.mobile.biz.login.app;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.utils.BaseTextWatcher;
import com.brinevik.mobile.biz.login.utils.LoginActivityManager;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.PasswordEncryptor;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.biz.login.view.UkeyBottomDialog;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import torvonor.iosdialog.widget.IosSureCancleDialog;

public class PwdChangeActivity extends YTBaseActivity implements View.OnClickListener {

    protected final String logTag=getClass().getSimpleName();
    private View titleFillView;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Both are secure-keyboard fields, and their text is always read through getInputText.
     */
    private YTSafeEditText newPwdEdit,confirmPwdEdit;
    private Button commitButton;

    private IosSureCancleDialog successDialog;
    private YTLoadingDialog loadingDialog;
    /**
     * Created only in showUkeyDialog, so it stays null on the state-1 path; requestPwdChange's
     * success handler and onEvent both read it.
     */
    private UkeyBottomDialog ukeyDialog;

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
        titleView.setText("修改登录密码");
        // The button stays disabled until the text watcher sees text in both fields.
        commitButton.setEnabled(false);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pwd_change;
    }

    @Override
    protected void initGui() {
        titleFillView = findViewById(R.id.view_title_fill);
        backButton = (ImageView) findViewById(R.id.whns_title_bar_iv_back);
        titleView = (TextView) findViewById(R.id.whns_title_bar_tv_title);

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
            // An empty Ukey id selects state 1 (validate and send); any other id selects state 2
            // (validate, then sign with the Ukey first).
            submit(StringUtil.isEmpty(UserManager.getInstance().getUserInfo().getUKEY_ID())?1:2);
        }
    }

    // state=1:密码登录修改密码；
    // state=2:Ukey登录修改密码，弹出确认签署框；
    // state=3:Ukey登录修改密码，签署成功后的回调请求
    private void submit(int state) {
        // oldPWD holds the first field's text and pWD the second's; both are trimmed, so
        // surrounding spaces never count toward length or matching.
        String oldPWD = newPwdEdit.getInputText().toString().trim();
        String pWD = confirmPwdEdit.getInputText().toString().trim();
        switch (state) {
            case 1:
            case 2:
                validateAndSubmit(oldPWD,pWD,state);
                break;
            // State 3 skips validation: only onEvent calls it, after a state-2 validation has
            // passed, and it resends whatever the fields hold now.
            case 3:
                requestPwdChange(oldPWD,pWD);
                break;
        }
    }

    /**
     * Only rePWD goes into the request, encrypted as LGN_PWD; on the state-1 path
     * validateAndSubmit has already required it to equal pWD.
     */
    private void requestPwdChange(String pWD,String rePWD) {
        Logs.v(logTag,"等待层开始");
        showLoading(null);
        YTRequestParams params = new YTBaseRequestParams(0);
        // 密文数据
        params.put("LGN_PWD", PasswordEncryptor.encryptPassword(rePWD));
        params.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        // The same random key is passed both to the response handler and to post.
        String desKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("loginEm/firstRepwd.do"), params,
                new APPResponseHandler<YTBaseVo>(YTBaseVo.class, desKey) {
                @Override
                public void onSuccess(YTBaseVo response) {
                    handleSuccess(response);
                }

                public void handleSuccess(YTBaseVo response) {
                    // ukeyDialog is non-null only after a state-2 flow has shown it; in that case
                    // it is asked to connect over Bluetooth before the success message appears.
                    if(null != ukeyDialog){
                        ukeyDialog.connectBluetooth();
                    }
                    Logs.v(logTag,"修改密码========onSuccess");
                    successDialog = new IosSureCancleDialog(activity,
                            "温馨提示",
                            "登录密码设置成功",
                            "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the must-change-password flag, logs the user out, starts the
                            // intent from BaseLoginActivity.resolveLoginIntent and finishes this
                            // screen, all before the dialog is dismissed.
                            LoginExpansionManager.getInstance().setNeedChangePwd(false);
                            UserManager.getInstance().logout(activity);
                            Intent intent = BaseLoginActivity.resolveLoginIntent(activity);
                            startActivity(intent);
                            finish();
                            successDialog.dismiss();
                        }
                    },2);
                    if (!successDialog.isShowing()) {
                        successDialog.show();
                    }
                }

                @Override
                public void onFailure(String rspCd, String rspMsg) {
                    Logs.v(logTag,"修改密码========onFailure errorMsg : "+rspMsg);
                    // Falls back to a generic failure text when the server message is empty.
                    showTipDialog(StringUtil.isEmpty(rspMsg) ? "修改登录密码失败" : rspMsg);
                }

                @Override
                public void onFinish() {
                    // Closes the loading layer opened at the start of requestPwdChange once the
                    // request has ended.
                    super.onFinish();
                    Logs.v(logTag,"等待层关闭");
                    dismissLoading();
                }
        },
                desKey);
    }

    /**
     * 验证密码并提交修改
     */
    private void validateAndSubmit(String pWD,String rePWD,int state) {
        // The lookaheads reject all-digit and all-letter strings, and the body allows only ASCII
        // letters and digits, 6 to 18 long. So "abc123" passes, "123456" and "abcdef" fail, and
        // "abc_12" fails on the underscore.
        String Va ="^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$";
        String msg= "";
        // Checks run in order and only the first failure is reported. The explicit length checks
        // come before the regex, so a matching 5-character pair gets the shorter-than-6 message
        // rather than the generic format message.
        if (StringUtil.isEmpty(pWD)) {
            msg= "请输入新密码";
        } else if (StringUtil.isEmpty(rePWD)) {
            msg= "请输入确认密码";
        } else if (!pWD.equals(rePWD)) {
            msg= "两次密码输入不一致，请重新输入";
        } else  if (pWD.length() < 6){
            msg= "新密码长度不得小于6位";
        }else if(pWD.length() > 18){
            msg= "新密码长度不得大于18位";
        } else if (!pWD.matches(Va)) {
            msg = "密码格式有误，请输入6-18位数字字母组合";
        }else {
            // State 1 sends now; state 2 only opens the Ukey dialog, and sending waits for the
            // signing-success event.
            switch (state) {
                case 1:
                    requestPwdChange(pWD,rePWD);
                    break;
                case 2:
                    showUkeyDialog();
                    break;
            }
            // Returning here means a successful validation never reaches showTipDialog.
            return;
        }

        showTipDialog(msg);
    }

    private void hideTitleFill() {
        // On API 23 and above, replaces the decor view's system UI flags with the light-status-bar
        // flag and hides the filler view under the title; older versions keep the filler visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            titleFillView.setVisibility(View.GONE);
        }
    }

    private void showUkeyDialog() {
        // A new dialog is made on every call and kept in ukeyDialog, so onEvent can dismiss it and
        // the success handler can reach it.
        ukeyDialog = new UkeyBottomDialog();
        ukeyDialog.show(getFragmentManager(), "mUkeyBottomDialog");
    }

    /** 隐藏等待层 **/
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 显示等待层 **/
    public void showLoading(String msg) {
        // One loading dialog is created lazily and reused by later requests; a null msg is passed
        // to setLoadingText as is.
        if (loadingDialog == null) {
            loadingDialog = new YTLoadingDialog(this);
        }
        loadingDialog.setLoadingText(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private IosSureCancleDialog tipsDialog;
    public void showTipDialog(String msg) {
        // A new dialog is built per call and stored in tipsDialog so its OK listener can dismiss
        // it.
        tipsDialog = new IosSureCancleDialog(activity,
                "温馨提示",
                msg,
                "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        },2);
        if (!tipsDialog.isShowing()) {
            tipsDialog.show();
        }
    }

    // 两个输入框都有内容时才可提交；输入达到18位时提示
    private BaseTextWatcher textWatcher = new BaseTextWatcher() {
        // Both fields share this watcher. It moves the cursor to the end of the edited text, then
        // checks both fields' input rather than just s, so the button follows whichever field
        // changed.
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            Selection.setSelection(s, s.length());
            boolean d = newPwdEdit.getInputText().toString().length() > 0;
            boolean d1 = confirmPwdEdit.getInputText().toString().length() > 0;
            if (d && d1) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // s is the text before the edit, so the length after it is s.length() - count + after.
            // Typing one character into 17 gives 18 and shows the toast, while pasting 4
            // characters into 15 gives 19 and does not.
            super.beforeTextChanged(s, start, count, after);
            // This fires when a change that adds characters makes the text exactly 18 characters
            // long.
            if (after > count && s.length() - count + after == 18) {
                ToastTools.showShort(activity, "输入长度已达上限！");
            }
        }
    };

    /**
     * Ukey签署成功后关闭弹框并提交修改
     * @param event 推送事件
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        // super.onEvent sees every event first; only a PluginResultEvent whose data is exactly
        // onSignSuc continues the state-2 flow.
        if (event instanceof PluginResultEvent) {
            String data = ((PluginResultEvent) event).getData();
            if (!StringUtil.isEmpty(data) && data.equals("onSignSuc")) {
                // ukeyDialog was set by showUkeyDialog earlier in this flow; it is closed before
                // submit(3) sends the request.
                ukeyDialog.dismiss();
                submit(3);
                Logs.d("ukeylogin","接受消息成功");
            }
        }
    }
}
