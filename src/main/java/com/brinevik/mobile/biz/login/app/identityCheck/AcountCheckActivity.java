/*
 * Screen that confirms the user's identity: the user picks one of their accounts and enters that
 * account's transaction password. initData posts an account-list query. The response is stored in
 * bankCardList, and handler then builds accountList and the options picker from it. Picking an
 * option sets acctNo and the shown label, and the password watcher turns the next button on once
 * text is present. The next button sends the account number and the encrypted password for
 * checking. On success the identity-check flag is cleared, post-login handling runs, the screen
 * closes, and completion is announced by an EventBus event and a "finish" broadcast.
 */
package com.brinevik.mobile.biz.login.app.identityCheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.secidea.helper.NativeHelper;
import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.entity.BankCardListVo;
import com.brinevik.mobile.biz.login.entity.BankCardVo;
import com.brinevik.mobile.biz.login.utils.BaseTextWatcher;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.PasswordEncryptor;
import com.brinevik.mobile.common.function.event.IdentityCheckFinishEvent;
import com.brinevik.mobile.common.function.pickerview.bean.TypeBean;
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
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/login/AcountCheckActivity")
public class AcountCheckActivity extends YTBaseActivity implements View.OnClickListener {
    /**
     * Simple name of the runtime class, used as the log tag in verifyAccountPassword; a subclass
     * would log under its own name.
     */
    protected final String tag = getClass().getSimpleName();
    private Button nextButton;

    /**
     * onSuccess in initData sends message 1 here instead of filling the picker itself, so
     * populateAccountList runs through this handler's looper.
     */
    Handler handler = new Handler() {
        static {
            NativeHelper.a(MethodHandles.lookup().lookupClass(), 44);
        }

        /** 1: 账户列表已取回，填入选择器 */
        @Override
        public void handleMessage(Message msg) {
            // Any other what value, or a message that arrives before bankCardList is set, is
            // ignored.
            if (msg.what == 1 && bankCardList != null) {
                populateAccountList(bankCardList.getList());
            }
        }
    };

    // registers the class with the protector (a no-op now: its methods have Java bodies)
    static {
        NativeHelper.a(AcountCheckActivity.class, 46);
    }

    /**
     * Static accessors like this one let the nested static listener classes reach the activity's
     * private fields; they only read or forward and keep no state of their own.
     */
    static BankCardListVo bankCardListOf(AcountCheckActivity activity) {
        return activity.bankCardList;
    }

    static void populateAccountListOn(AcountCheckActivity activity, List list) {
        activity.populateAccountList(list);
    }

    static Activity activityOf(AcountCheckActivity activity) {
        return activity.activity;
    }

    static YTSafeEditText passwordEditOf(AcountCheckActivity activity) {
        return activity.passwordEdit;
    }

    static Button nextButtonOf(AcountCheckActivity activity) {
        return activity.nextButton;
    }

    /**
     * Read by AccountPickerLayoutListener to title the picker header.
     */
    static String selectAccountHintOf(AcountCheckActivity activity) {
        return activity.selectAccountHint;
    }

    /**
     * Returns the picker most recently built by populateAccountList, or null before the account
     * list has loaded.
     */
    static OptionsPickerView optionsPickerOf(AcountCheckActivity activity) {
        return activity.optionsPicker;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_acount_check;
    }

    @Override
    public boolean isInitImmersionBar() {
        return false;
    }

    @Override
    protected void initGui() {
        ((TextView) findViewById(R.id.whns_title_bar_tv_title)).setText("身份验证");
        tipText = (TextView) findViewById(R.id.acount_check_tip);
        accountLayout = findViewById(R.id.acount_check_account_layout);
        accountText = (TextView) findViewById(R.id.acount_check_account_text);
        clearAccountIcon = (ImageView) findViewById(R.id.acount_check_clear_account);
        passwordEdit = (YTSafeEditText) findViewById(R.id.acount_check_pwd_et);
        clearPasswordIcon = (ImageView) findViewById(R.id.acount_check_clear_pwd);
        nextButton = (Button) findViewById(R.id.acount_check_next_btn);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 取回本人的账户列表，取回后经 handler 填入选择器
     */
    @Override
    protected void initData() {
        tipText.setText("为保障您的账户安全，请选择账户并输入该账户的交易密码");
        accountText.setText(selectAccountHint);
        // Submission stays off until the text watcher sees password text.
        nextButton.setEnabled(false);
        // The same fresh key is passed both to the response handler and to post, pairing this
        // request with its own key.
        String key = CryptoUtil.genRandomKey();
        // The request carries no fields from this screen; it only asks for the account list.
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("login/queryAcctList.do"), new YTBaseRequestParams(0),
                new APPResponseHandler<BankCardListVo>(BankCardListVo.class, key) {
                    @Override
                    public void onSuccess(BankCardListVo vo) {
                        // Stored before the message is sent so the handler's null check passes.
                        bankCardList = vo;
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // Nothing is stored on failure, so a later tap on the account area shows
                        // the no-account toast.
                        ToastTools.showShort(activity, errorMsg);
                    }
                }, key);
    }

    @Override
    protected void initAction() {
        // Every click target routes to onClick, which branches on view ID.
        findViewById(R.id.whns_title_bar_iv_back).setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        clearAccountIcon.setOnClickListener(this);
        clearPasswordIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The watcher drives both the next button and the password clear icon from the password
        // text.
        passwordEdit.addTextChangedListener(textWatcher);
    }

    /**
     * 加载数据
     */
    private void populateAccountList(List list) {
        // Cleared first so that a repeated load replaces the earlier entries instead of appending
        // to them; a null list leaves it empty.
        accountList.clear();
        if (list != null) {
            for (Object o : list) {
                BankCardVo card = (BankCardVo) o;
                // Each TypeBean keeps the account number as its code and ACCT_SHOW as its label; a
                // two-card list fills indices 0 and 1, and picking index 1 later sets acctNo to
                // the second card's ACCT_NO.
                accountList.add(new TypeBean(card.getACCT_NO(), card.getACCT_SHOW()));
            }
        }
        // A new picker is built on every load and replaces any earlier one; both listeners keep
        // this activity so they can reach its fields.
        optionsPicker = new OptionsPickerBuilder(this, new AccountOptionSelectListener(this))
                .a(R.layout.pickerview_custom_options, new AccountPickerLayoutListener(this))
                .a(false).b(true).a(0).a();
        optionsPicker.a(accountList);
    }

    /**
     * Set by the picker listener in AccountOptionSelectListener; it stays null until an account is
     * chosen, and verifyAccountPassword rejects it then.
     */
    String acctNo;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.whns_title_bar_iv_back) {
            finish();
        } else if (id == R.id.acount_check_account_layout) {
            // The picker is null until the list arrives, and an empty or failed load leaves
            // accountList empty; in both cases a toast appears instead of the picker.
            if (optionsPicker == null || accountList.isEmpty()) {
                ToastTools.showShort(this, "暂无可验证的账户");
            } else {
                optionsPicker.d();
            }
        } else if (id == R.id.acount_check_clear_account) {
            // Clearing the choice returns the label to the hint, and the next submission then
            // stops at the account check.
            acctNo = null;
            accountText.setText(selectAccountHint);
        } else if (id == R.id.acount_check_clear_pwd) {
            // Both the shown text and the widget's input text are reset, because
            // verifyAccountPassword reads the password through getInputText.
            passwordEdit.setText(null);
            passwordEdit.clearInputText();
        } else if (id == R.id.acount_check_next_btn) {
            verifyAccountPassword();
        }
    }

    /**
     * 校验账户密码是否正确
     */
    private void verifyAccountPassword() {
        // Trimmed before the emptiness check, so a password made only of spaces counts as missing.
        String pwd = passwordEdit.getInputText().toString().trim();
        //校验账户
        if (StringUtil.isEmpty(acctNo)) {
            ToastTools.showShort(this, "请输入账户号");
            return;
        }
        // 校验密码
        if (StringUtil.isEmpty(pwd)) {
            ToastTools.showShort(this, "请输入密码");
            return;
        }
        Logs.v(tag, "等待层开始");
        // The cast selects the String overload; the dialog shows no loading text.
        showLoading((String) null);
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("ACCT_NO", acctNo);
        // Only the encrypted form of the password goes into the request.
        params.put("ACCT_PWD", PasswordEncryptor.encryptPassword(pwd));
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("login/checkAcctPwd.do"), params, new APPResponseHandler<YTBaseVo>(YTBaseVo.class,key) {
            static {
                NativeHelper.a(MethodHandles.lookup().lookupClass(), 40);
            }

            @Override
            public void onSuccess(YTBaseVo bankCardListVo) {
                handleCheckSuccess(bankCardListVo);
            }

            public void handleCheckSuccess(YTBaseVo bankCardListVo) {
                LoginExpansionManager.getInstance().setNeedIdentityCheck(false);
                LoginExpansionManager.getInstance().handlePostLogin(AcountCheckActivity.this.activity);
                IdentityCheckFinishEvent event = new IdentityCheckFinishEvent();
                // finish() only schedules the close, so the event and the broadcast below still go
                // out from this callback.
                finish();
                EventBus.getDefault()
                        .post(event);
                Intent intent =
                        new Intent("finish");
                // Implicit broadcast with action "finish"; any receiver registered for that action
                // gets it.
                sendBroadcast(intent);
            }
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The server's error text is shown as is; the loading dialog is closed in
                // onFinish.
                ToastTools.showShort(activity, errorMsg);
            }
            @Override
            public void onFinish() {
                dismissLoading();
            }
        }, key);
    }

    private YTLoadingDialog loadingDialog;

    /**
     * Does nothing when no dialog exists or when it is already hidden.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog is created lazily and reused; a second call while it is showing only updates the
     * text.
     */
    public void showLoading(String loadingText) {
        if (loadingDialog == null) {
            loadingDialog = new YTLoadingDialog(this);
        }
        loadingDialog.setLoadingText(loadingText);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private BankCardListVo bankCardList;
    private OptionsPickerView optionsPicker;
    private ImageView clearPasswordIcon;
    private ImageView clearAccountIcon;

    private BaseTextWatcher textWatcher = new BaseTextWatcher() {
        static {
            NativeHelper.a(MethodHandles.lookup().lookupClass(), 39);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /** 有密码时才可提交，清除图标随之显隐 */
        @Override
        public void afterTextChanged(Editable s) {
            // Uses the raw text length, so whitespace alone enables the button, and
            // verifyAccountPassword then rejects it after trimming.
            boolean has = s != null && s.length() > 0;
            nextButton.setEnabled(has);
            clearPasswordIcon.setVisibility(has ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Positions here match the picker's first-column options; AccountOptionSelectListener reads entries
     * by that index.
     */
    ArrayList<TypeBean> accountList = new ArrayList<TypeBean>();
    private View accountLayout;
    private TextView tipText;
    private YTSafeEditText passwordEdit;
    /**
     * Shown as the initial account label, restored when the choice is cleared, and used as the
     * picker title.
     */
    private String selectAccountHint = "请选择账号";
    /**
     * Package-private so that AccountOptionSelectListener can set the label directly.
     */
    TextView accountText;

    /**
     * Fills the picker's custom header: the title gets the select-account hint, and the finish and
     * cancel buttons get listeners that reach the activity through this object's activity field.
     */
    static class AccountPickerLayoutListener implements CustomListener {
        final AcountCheckActivity activity;

        static {
            NativeHelper.a(AccountPickerLayoutListener.class, 41);
        }

        AccountPickerLayoutListener(AcountCheckActivity activity) {
            this.activity = activity;
        }

        /** 选择器顶部：标题为选择提示，完成/取消按钮 */
        @Override
        public void customLayout(View v) {
            TextView title = (TextView) v.findViewById(R.id.tv_title);
            title.setText(AcountCheckActivity.selectAccountHintOf(activity));
            v.findViewById(R.id.tv_finish).setOnClickListener(new AccountPickerFinishListener(this));
            v.findViewById(R.id.iv_cancel).setOnClickListener(new AccountPickerCancelListener(this));
        }
    }

    /**
     * Click listener that keeps the AccountPickerLayoutListener that created it in owner: the picker's
     * finish button.
     */
    static class AccountPickerFinishListener implements View.OnClickListener {
        final AccountPickerLayoutListener owner;

        static {
            NativeHelper.a(AccountPickerFinishListener.class, 45);
        }

        AccountPickerFinishListener(AccountPickerLayoutListener owner) {
            this.owner = owner;
        }

        /** 完成：交回所选账户并关闭选择器 */
        @Override
        public void onClick(View v) {
            // The picker is looked up through the activity on each click, so it is the one built
            // by the latest populateAccountList.
            AcountCheckActivity.optionsPickerOf(owner.activity).k();
            AcountCheckActivity.optionsPickerOf(owner.activity).f();
        }
    }

    /**
     * Second click listener tied to the same AccountPickerLayoutListener owner: the picker's cancel button.
     */
    static class AccountPickerCancelListener implements View.OnClickListener {
        final AccountPickerLayoutListener owner;

        static {
            NativeHelper.a(AccountPickerCancelListener.class, 43);
        }

        AccountPickerCancelListener(AccountPickerLayoutListener owner) {
            this.owner = owner;
        }

        /** 取消：只关闭选择器 */
        @Override
        public void onClick(View v) {
            AcountCheckActivity.optionsPickerOf(owner.activity).f();
        }
    }

    /**
     * Writes the chosen first-column entry back into the activity.
     */
    static class AccountOptionSelectListener implements OnOptionsSelectListener {
        final AcountCheckActivity activity;

        static {
            NativeHelper.a(AccountOptionSelectListener.class, 42);
        }

        AccountOptionSelectListener(AcountCheckActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            // Only the first column is read. options1 indexes accountList, so that list must still
            // hold the entries the picker was given; an index past its end throws.
            this.activity.acctNo = this.activity.accountList.get(options1).getCode();
            this.activity.accountText.setText(this.activity.accountList.get(options1).getText());
        }
    }
}
