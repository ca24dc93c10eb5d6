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
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.secidea.helper.NativeHelper;
import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.entity.BankCardListVo;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The route path keeps the class name's spelling; callers must navigate with this exact string.
 */
@Route(path = "/login/AcountCheckActivity")
public class AcountCheckActivity extends YTBaseActivity implements View.OnClickListener {
    protected final String tag = getClass().getSimpleName();
    private Button nextButton;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the activity.
     */
    Handler handler = new Handler() {
        static {
            NativeHelper.a(AcountCheckActivity$1.class, 44);
        }

        @Override
        public native void handleMessage(Message msg);
    };

    // registers the native method implementations of this class
    static {
        NativeHelper.a(AcountCheckActivity.class, 46);
    }

    /**
     * These static accessors let the nested listener classes read private fields and call
     * populateAccountList.
     */
    static BankCardListVo access$3700(AcountCheckActivity activity) {
        return activity.bankCardList;
    }

    static void access$3900(AcountCheckActivity activity, List list) {
        activity.populateAccountList(list);
    }

    static Activity access$4100(AcountCheckActivity activity) {
        return activity.activity;
    }

    static YTSafeEditText access$4300(AcountCheckActivity activity) {
        return activity.passwordEdit;
    }

    static Button access$4400(AcountCheckActivity activity) {
        return activity.nextButton;
    }

    static String access$4500(AcountCheckActivity activity) {
        return activity.selectAccountHint;
    }

    static OptionsPickerView access$4600(AcountCheckActivity activity) {
        return activity.optionsPicker;
    }

    @Override
    protected native int getContentLayout();

    @Override
    public native boolean isInitImmersionBar();

    @Override
    protected native void initGui();

    @Override
    protected native void onResume();

    @Override
    protected native void initData();

    @Override
    protected native void initAction();

    /**
     * 加载数据
     */
    private native void populateAccountList(List list);

    /**
     * Set by the picker listener in AcountCheckActivity$5; it stays null until an account is
     * chosen, and verifyAccountPassword rejects it then.
     */
    String acctNo;

    @Override
    public native void onClick(View v);

    /**
     * 校验账户密码是否正确
     */
    private void verifyAccountPassword() {
        // Trimmed first, so a password of only spaces counts as empty and surrounding spaces are
        // never sent.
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
        showLoading((String) null);
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("ACCT_NO", acctNo);
        // Only the encrypted password goes into the request parameters.
        params.put("ACCT_PWD", PasswordEncryptor.encryptPassword(pwd));
        // A fresh key for each request. The same key goes to the response handler and to post, so
        // the reply is handled with the key this request was sent with.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("login/checkAcctPwd.do"), params, new APPResponseHandler<YTBaseVo>(YTBaseVo.class,key) {
            static {
                NativeHelper.a(AcountCheckActivity$2.class, 40);
            }

            @Override
            public void onSuccess(YTBaseVo bankCardListVo) {
                handleCheckSuccess(bankCardListVo);
            }

            public void handleCheckSuccess(YTBaseVo bankCardListVo) {
                // The identity-check flag is cleared before handlePostLogin, so post-login
                // handling already sees it as false.
                LoginExpansionManager.getInstance().setNeedIdentityCheck(false);
                LoginExpansionManager.getInstance().handlePostLogin(AcountCheckActivity.this.activity);
                IdentityCheckFinishEvent event = new IdentityCheckFinishEvent();
                // finish() only schedules the close, so the activity can still post the event and
                // send the broadcast. Every receiver registered for the "finish" action gets it.
                finish();
                EventBus.getDefault()
                        .d(event);
                Intent intent =
                        new Intent("finish");
                sendBroadcast(intent);
            }
            @Override
            public native void onFailure(String errorCode, String errorMsg);
            @Override
            public native void onFinish();
        }, key);
    }

    private YTLoadingDialog loadingDialog;

    /**
     * Safe to call at any time; it does nothing when the dialog was never created or is already
     * hidden.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * One dialog is created lazily and reused. Repeated calls only update the text and never stack
     * a second dialog.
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
            NativeHelper.a(AcountCheckActivity$3.class, 39);
        }

        @Override
        public native void beforeTextChanged(CharSequence s, int start, int count, int after);

        @Override
        public native void afterTextChanged(Editable s);
    };

    /**
     * Positions here match the picker's first-column options; AcountCheckActivity$5 reads entries
     * by that index.
     */
    ArrayList<TypeBean> accountList = new ArrayList<TypeBean>();
    private View accountLayout;
    private TextView tipText;
    private YTSafeEditText passwordEdit;
    private String selectAccountHint = "请选择账号";
    TextView accountText;
}
