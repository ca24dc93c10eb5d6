/*
 * Runs the screen where a signed-in user approves a login that started by scanning a QR code on
 * another device. On open, initData reads the LOGIN_TOKEN extra and calls scanConfirm to report
 * the scan. The login button calls loginEmpower to grant the login, and the back and cancel
 * buttons close the page. Both requests send the same token. Each request gets its own random key,
 * which is handed both to its response handler and to APPRestClient.post.
 */
package com.brinevik.mobile.biz.launcher.app;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.entity.LoginEmpowerVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

/**
 * 授权登录页面
 */
@Route(path = "/launcher/LoginEmpowerActivity")
public class LoginEmpowerActivity extends YTBaseActivity implements View.OnClickListener {

    private TopBarManage mTopBarManage;

    private TextView mLoginBtn;
    private TextView mCancelBtn;

    /**
     * Token from the launching intent, sent by both requests; it stays null if the intent has no
     * LOGIN_TOKEN extra.
     */
    private String loginToken;

    private void scanConfirm() {
        // Marks the request with SM_FLAG "Y" as well as the token, so the server sees a scan
        // confirmation rather than the login grant.
        YTRequestParams mRequestParams = new YTBaseRequestParams(0);
        mRequestParams.put("SM_FLAG", "Y");
        mRequestParams.put("LOGIN_TOKEN", loginToken);

        // A fresh key for this call only, passed both to the handler constructor and to post so
        // that the request and its response use the same key.
        final String key = CryptoUtil.genRandomKey();
        final String url = ServiceUrlManager.getServiceAbsUrl("login/scanQrCode.do");
        APPRestClient.post(url, mRequestParams, new APPResponseHandler<LoginEmpowerVo>(LoginEmpowerVo.class, key) {
            @Override
            public void onSuccess(LoginEmpowerVo response) {
                handleScanResult(response);
            }

            public void handleScanResult(LoginEmpowerVo response) {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logs.e("LoginEmpowerActivity", "scanConfirm onFailure : " + errorMessage);
            }
        }, key);

    }

    /**
     * Sent when the user taps the login button, with only the token as a parameter.
     */
    private void loginEmpower() {
        YTRequestParams mRequestParams = new YTBaseRequestParams(0);
        mRequestParams.put("LOGIN_TOKEN", loginToken);

        final String key = CryptoUtil.genRandomKey();
        final String url = ServiceUrlManager.getServiceAbsUrl("login/authQrCodeLogin.do");
        APPRestClient.post(url, mRequestParams, new APPResponseHandler<LoginEmpowerVo>(LoginEmpowerVo.class, key) {
            @Override
            public void onSuccess(LoginEmpowerVo response) {
                handleLoginResult(response);
            }

            public void handleLoginResult(LoginEmpowerVo response) {
                // Only STATUS "1" is acted on; any other status leaves the page open with no
                // message.
                if (response.getSTATUS().equals("1")) {
                    // With STATUS "1", a TOW_CODE_FLAG of "0" keeps the page open and shows a
                    // toast; any other flag value closes the page.
                    if (response.getTOW_CODE_FLAG().equals("0")) { //为0时提醒重新刷新二维码
                        ToastTools.showShort(activity, "登录二维码已失效，请刷新后重试");
                    } else {//否则关闭页面
                        activity.finish();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logs.e("LoginEmpowerActivity", "loginEmpower onFailure : " + errorMessage);
                // Appending "" turns a null message into the text "null" instead of passing null
                // to the toast.
                ToastTools.showShort(activity, errorMessage + "");
            }
        }, key);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login_empower;
    }

    @Override
    protected void initAction() {
        // Registers this activity as the listener for the top bar's left button, so onClick
        // receives R.id.btnTopLeft.
        mTopBarManage.setLeftButton("", true, this);
        mLoginBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTopBarManage.initTopBarTitle("授权登录");

        // Reads the token before scanConfirm runs, because that request sends it.
        if (getIntent() != null) {
            loginToken = getIntent().getStringExtra("LOGIN_TOKEN");
        }

        scanConfirm();
    }

    @Override
    protected void initGui() {
        View topBarView = findViewById(R.id.topBar);
        mTopBarManage = new TopBarManage(activity, topBarView);
        mLoginBtn = (TextView) findViewById(R.id.login_empower_login);
        mCancelBtn = (TextView) findViewById(R.id.login_empower_cancel);
    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The top-left back button and the cancel button do the same thing: they close the page
        // without sending anything.
        if (viewId == R.id.btnTopLeft || viewId == R.id.login_empower_cancel) {
            activity.finish();
        } else if (viewId == R.id.login_empower_login) {
            loginEmpower();
        }
    }
}
