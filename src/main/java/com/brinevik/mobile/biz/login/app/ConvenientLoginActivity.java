/*
 * Quick password login for the remembered account: the user sees a greeting and the cached avatar,
 * and only types the password and, when required, an image check code. Login runs through the base
 * attemptLogin. validateInput checks the form, then requestLogin posts the remembered name,
 * customer number, encrypted password and device data. Its callback either records the session and
 * switches on the saved login modes, or reacts to the error code. The flag "isNeedCheckCode" in
 * preferences carries the check code requirement across visits: failures set it, onResume reads
 * it, success clears it. The avatar image URL is stored per customer number and its bitmap is
 * cached locally for the next visit.
 */
package com.brinevik.mobile.biz.login.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.biz.login.utils.BaseTextWatcher;
import com.brinevik.mobile.biz.login.utils.GetMacUtil;
import com.brinevik.mobile.biz.login.utils.LocalCacheUtils;
import com.brinevik.mobile.biz.login.utils.LoginActivityManager;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.biz.login.utils.PasswordEncryptor;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.biz.login.view.CircleImageView;
import com.brinevik.mobile.common.function.BehaviorConstans;
import com.brinevik.mobile.common.function.util.FastDoubleClickUtil;
import com.brinevik.mobile.common.function.util.StatusUtil;
import com.brinevik.mobile.common.skin.SkinReader;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import torvonor.iosdialog.widget.ActionSheetDialog;
import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 便捷登录界面，使用已记住的账号输入密码登录
 */
public class ConvenientLoginActivity extends BaseLoginActivity implements View.OnClickListener {


    /**
     * Filled by setGreeting and also shown next to the user name in initData.
     */
    String greeting = "";
    /**
     * Bitmap cache keyed by customer number; the avatar is written here after a download and read
     * back by loadCachedAvatar.
     */
    LocalCacheUtils localCache = new LocalCacheUtils();
    private IosSureCancleDialog tipDialog;
    private TextView switchAccountText;
    private TextView greetingText;
    private TextView usernameText;
    private YTSafeEditText passwordEdit;
    private Button loginButton;
    private TextView forgetPwdText;
    private TextView problemText;
    private ImageView backButton;
    private ImageView deleteImage;
    private EditText checkCodeEdit;
    private ImageView checkCodeImage;
    private CircleImageView headImage;
    private LinearLayout checkCodeLayout;
    private ImageView backgroundImage;
    private BaseTextWatcher textWatcher = new BaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // The clear icon is shown only while the password has text; INVISIBLE rather than GONE
            // keeps the layout from shifting.
            boolean pwdIntable = passwordEdit.getText().length() > 0;
            deleteImage.setVisibility(pwdIntable ? View.VISIBLE : View.INVISIBLE);

        }

    };

    /**
     * Runs after a successful login. Nothing happens if the server sent no avatar URL or no
     * customer number.
     */
    private void cacheHeadImage(UserInfoVo userInfo) {
        if (StringUtil.isEmpty(userInfo.getCUST_HEAD_URL())) {
            return;
        }
        String userId = userInfo.getCUST_NO();
        if (StringUtil.isEmpty(userId)) {
            return;
        }


        //保存当前Preference中存储的头像路径，此值有可能为空
        String perferenceHeadImage = SharedPreferenceUtil.getInfoFromShared("headimg" + userId);
        //！！！注意此值可以为空，因此模板头像路径时，此处应进行空判断。
        if (StringUtil.isEmpty(perferenceHeadImage)) {
            // No stored URL yet: record the new one and fetch the image.
            SharedPreferenceUtil.setInfoToShared("headimg" + userId, userInfo.getCUST_HEAD_URL());
            loadCachedHeadImage(userId);
        } else {


            // Same URL as before, so the cached bitmap is still current and no download is needed.
            if (perferenceHeadImage.equals(userInfo.getCUST_HEAD_URL())) {
                return;
            }
            SharedPreferenceUtil.setInfoToShared("headimg" + userId, userInfo.getCUST_HEAD_URL());
            loadCachedHeadImage(userId);
        }


    }

    /**
     * The stored preference value is a relative resource path, which is turned into an absolute
     * URL here. Only a completed load writes the bitmap to the cache under the customer number, so
     * a failed or cancelled load leaves the old cached image in place.
     */
    private void loadCachedHeadImage(final String cacheKey) {
        if (StringUtil.isEmpty(cacheKey)) {
            return;
        }
        String userId = SharedPreferenceUtil.getInfoFromShared("headimg" + cacheKey);
        if (StringUtil.isEmpty(userId)) {
            return;
        }

        String url = ServiceUrlManager.getResourceAbsUrl(userId);
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                localCache.saveBitmap(cacheKey, bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }

        });
    }

    private void setStatusBar() {
        StatusUtil.setStatusBarStyle(this, true, true);

    }

    /**
     * Uses the customer number saved by the last successful login; if none is saved or nothing is
     * cached for it, the layout's default head image stays.
     */
    private void loadCachedAvatar() {

        String userNo = SharedPreferenceUtil.getInfoFromShared("user_cus_no");
        if (StringUtil.isEmpty(userNo)) {
            return;
        }


        if (localCache.hasCachedBitmap(userNo)) {
            Bitmap bm = localCache.loadBitmap(userNo);
            headImage.setImageBitmap(bm);
        }
    }

    private void applySkin() {
        // Any skin type other than "D" replaces the top background with the skin's image.
        if (!SkinReader.getInstance().getSkinType().equals("D")) {
            BitmapDrawable drawable = SkinReader.getInstance().loadSkinDrawable(activity, "LoggingTop.png");
            backgroundImage.setBackground(drawable);
        }

    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    private void openForgetPwdPage() {
        String url = ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/fgtPsd/P99.html");

        ARouter.getInstance().build("/h5/WebViewActivity")
                .withString("URL", url)
                .navigation();
    }

    private void openProblemPage() {
        //常见问答页面
        String url = ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/01/07/P0107.html");

        ARouter.getInstance().build("/h5/WebViewActivity")
                .withString("URL", url)
                .navigation();
    }

    private void setGreeting() {
        Date d = new Date();
        // Hour bands: before 11, 11–12, 13–17, and 18–23; for example 12:30 gives hour 12, which
        // falls in the second band. Because getHours is always below 24, one branch always sets
        // the greeting.
        if (d.getHours() < 11) {
            greeting = "上午好";
        } else if (d.getHours() < 13) {
            greeting = "中午好";
        } else if (d.getHours() < 18) {
            greeting = "下午好";
        } else if (d.getHours() < 24) {
            greeting = "晚上好";
        }

        greetingText.setText(greeting + ",");
    }

    private void showSwitchAccountSheet() {
        // The single sheet item opens full login and finishes this screen, so back does not return
        // here.
        new ActionSheetDialog(this).build().addSheetItem("切换其他账号", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int which) {
                startActivity(new Intent(ConvenientLoginActivity.this, LoginActivity.class));
                finish();
            }
        }).show();
    }

    @Override
    protected boolean validateInput() {
        // getInputText is used for the password because it is a secure keyboard field; the check
        // code comes from a plain EditText.
        String password = passwordEdit.getInputText().toString().trim();
        String checkCode = checkCodeEdit.getText().toString().trim();

        if (StringUtil.isBlank(password)) {
            showTipDialog(this.activity.getString(R.string.login_pwd_cannot_empty));
            return false;
        }
        // The length check uses the field's own length: five characters or fewer are rejected, so
        // at least six are needed.
        if (passwordEdit.length() <= 5) {
            showTipDialog(this.activity.getString(R.string.login_pwd_min_six));
            return false;
        }
        // The check code is required only while its row is visible, which is driven by the
        // persisted flag or a "111" failure.
        if (checkCodeLayout.getVisibility() == View.VISIBLE && StringUtil.isEmpty(checkCode)) {
            showTipDialog(this.activity.getString(R.string.login_ckc_cannot_empty));
            return false;
        }

        return true;
    }

    @Override
    protected void requestLogin() {
        // Login uses the remembered name and customer number from preferences, not anything typed
        // on this screen.
        final String uName = SharedPreferenceUtil.getInfoFromShared("name_memory_acc");
        final String custNo = SharedPreferenceUtil.getInfoFromShared("custno_memory_acc");

        String password = null;
        String checkCode = null;
        password = passwordEdit.getInputText().toString().trim();
        checkCode = checkCodeEdit.getText().toString().trim();

        showLoading(null);
        YTRequestParams params = new YTBaseRequestParams(0);


        Logs.d("loginactivity", "获取客户号2：" + uName);
        params.put("CUST_LGN_NAME", uName);
        params.put("USER_ID", custNo);

        // Only the encrypted form of the password is placed in the request.
        String securty = PasswordEncryptor.encryptPassword(password);
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        params.put("LOGIN_USER_PWD", securty);
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        params.put("LGN_MAC", "" + GetMacUtil.getMacAddress());
        params.put("LGN_OS", sdkInt);
        params.put("LGN_CLIENT_TYPE", "A");
        final String version = AndroidUtil.getAppVersion(this);
        params.put("LGN_CLIENT_VER", version);
        // The image code is added only when one was typed, so a request without a check code row
        // does not send the field.
        if (!StringUtil.isBlank(checkCode)) {
            params.put("IMAGE_CODE", checkCode);
        }
        params.put("INCORP_ORG", "");

        String incorpNo = YTBaseApplication.getInstance().getConfig().getInCorpNo();
        params.put("INCORP_NO", incorpNo);

        String chnlType = YTBaseApplication.getInstance().getConfig().getBizChannel();
        params.put("CHNL_TYPE", chnlType);


        String uuid = UserManager.getDeviceUuid(this);
        params.put("LGN_CLIENT_ID", uuid);
        // The device model is sent Base64-encoded, so its characters pass through the form
        // parameters unchanged.
        params.put("DEVICE_NAME", android.util.Base64.encodeToString(Build.MODEL.getBytes(), android.util.Base64.DEFAULT));

        Location loc = LocationCache.getLastKnownLocation();
        // Location fields are sent only when a cached location exists; otherwise they are omitted.
        if (loc != null) {
            params.put("LGN_CITY", loc.getCity());
            params.put("LGN_X_LINE", loc.getLatitude());
            params.put("LGN_Y_LINE", loc.getLongitude());
        }


        // The same random key goes both to the response handler and to the post call, so the
        // handler can process the reply with the key the request was sent with.
        String keyid = CryptoUtil.genRandomKey();
        final String url = ServiceUrlManager.getServiceAbsUrl("loginEm/custMobileLoginByPwd.do");
        APPRestClient.post(url, params, new APPResponseHandler(UserInfoVo.class, keyid) {

            @Override
            public void onSuccess(Object result) {
                handleLoginSuccess((UserInfoVo) result);
            }

            public void handleLoginSuccess(UserInfoVo result) {
                Logs.d(tag, "获取值 Client onSuccess");

                // A successful login clears the check code requirement, so onResume hides the row
                // next time.
                SharedPreferenceUtil.setInfoToShared("isNeedCheckCode", "N");

                LoginModeManager.getInstance().fetchUserMatter();
                LoginModeManager.getInstance().fetchReconciliation();

                SharedPreferenceUtil.setInfoToShared("getEncryptCustNo", result.getENCRYPT_CUST_NO());
                SharedPreferenceUtil.setInfoToShared("getEncryptUserNo", result.getENCRYPT_USER_NO());
                SharedPreferenceUtil.setInfoToShared("isFirstLogin", result.getFIRST_LGN_FLAG());

                dismissLoading();
                // 保存对应的客户号
                SharedPreferenceUtil.setInfoToShared("user_cus_no", result.getCUST_NO());
                // Rebuilds the mode keys from the same name and number that were sent, so later
                // gesture and fingerprint switches point at this account.
                setFingerprintKey(uName + custNo);
                setGestureKey(uName + custNo);
                // The session id is the fixed start id followed by the current time to the second
                // (yyyyMMddHHmmss); analytics and behaviour tracking share it.
                AnalyticsConfig.SESSION_ID = BehaviorConstans.sessionId = AnalyticsConfig.START_ID + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
                AnalyticsConfig.USER_ID = BehaviorConstans.userId = result.getCUST_NO();
                UserManager.getInstance().setUserInfo(result);


                // Clearing this flag lets resolveLoginIntent offer fingerprint, gesture or quick
                // login again instead of forcing full login.
                LoginModeManager.getInstance().setCredentialUpdated(false);
                LoginExpansionManager.getInstance().initFlagsFromUser();
                LoginExpansionManager.getInstance().handlePostLogin(activity);
                LoginExpansionManager.getInstance().buildLoginParams(activity, "99");

                if (!StringUtil.isEmpty(result.getTIPS_MSG())) {
                    SharedPreferenceUtil.setInfoToShared("tips_msg", result.getTIPS_MSG());
                }
                // Runs last, once the user info has been stored, and only refreshes the avatar
                // cache for later visits.
                cacheHeadImage(result);
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                Logs.d("ConvenientLoginActivity", "获取值 errorCode: " + errorCode + "  errorMsg:" + msg);
                UserManager.getInstance().setLoggedIn(false);
                // Both the secure buffer and the displayed text are cleared, so a failed attempt
                // never leaves the password behind.
                passwordEdit.clearInputText();
                passwordEdit.setText("");
                if (!StringUtil.isEmpty(errorCode)) {
                    // "111" means a check code is now required: show the row, load a code image,
                    // and persist the flag so it survives leaving the screen.
                    if (errorCode.equals("111")) {
                        checkCodeLayout.setVisibility(View.VISIBLE);
                        refreshCheckCode();
                        SharedPreferenceUtil.setInfoToShared("isNeedCheckCode", "Y");
                    } else if (errorCode.equals("222")) {
                        //设置"手势及指纹"页面为关闭状态
                        SharedPreferenceUtil.setInfoToShared(getGestureKey(), false);
                        // For "222", both login mode switches are turned off for this account.
                        // getGestureKey and getFingerprintKey restore the keys first if they are
                        // empty, and refreshFromPrefs makes LoginModeManager pick up the change.
                        SharedPreferenceUtil.setInfoToShared(getFingerprintKey(), false);

                        LoginModeManager.getInstance().refreshFromPrefs();
                    }
                }

                // While the check code row is visible, any failure loads a new image and clears
                // the old answer.
                if (checkCodeLayout.getVisibility() == View.VISIBLE) {
                    refreshCheckCode();
                    checkCodeEdit.setText(null);
                }
                // This error code is only logged; every other failure shows its message in a
                // dialog.
                if ("security.sercret.empty".equals(errorCode)) {
                    Logs.d("密钥", "" + msg);
                } else {
                    showTipDialog(msg);
                }
                dismissLoading();
            }
        }, keyid);
    }

    public void showTipDialog(String msg) {
        // A new dialog is built on every call and stored in the field, so the button's listener
        // dismisses the dialog it belongs to.
        tipDialog = new IosSureCancleDialog(activity, "温馨提示", msg, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        }, 2);
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    public void refreshCheckCode() {
        // The "@chnlId" placeholder in the path is replaced with the app channel before the
        // download.
        String imageUrl = ServiceUrlManager.getServiceAbsUrl("common/imageCode.do?chnlId=@chnlId").replace("@chnlId", YTBaseApplication.getInstance().getConfig().getAppChannel());
        APPRestClient.downloadCheckCode(imageUrl, new APPRestClient.CheckCodeDownLoadCallback() {
            @Override
            public void onSuccess(String pageUrl, Bitmap bitmap) {
                // Both outcomes close the loading dialog. A failed download clears the old image,
                // so a stale code is never left on screen.
                dismissLoading();
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                checkCodeImage.setBackgroundDrawable(bd);

            }

            @Override
            public void onFailure(String url, int code, String msg) {
                dismissLoading();
                checkCodeImage.setBackgroundDrawable(null);

            }
        });
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_convenient_login;
    }

    @Override
    protected void initAction() {
        backButton.setOnClickListener(this);
        switchAccountText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        passwordEdit.addTextChangedListener(textWatcher);
        checkCodeImage.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        problemText.setOnClickListener(this);
        setGreeting();
        loadCachedAvatar();
        setStatusBar();
        // Registers the screen with the login activity manager so it can be reached along with the
        // other login screens.
        LoginActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initData() {
        // Shows the stored display name, a full-width comma and the greeting; greeting is still an
        // empty string if setGreeting has not run yet.
        String username = SharedPreferenceUtil.getInfoFromShared("user_name_show") + "，" + greeting;
        usernameText.setText(username);
    }

    @Override
    protected void initGui() {
        backButton = findViewById(R.id.login_top_bar_iv_back);
        backgroundImage = findViewById(R.id.login_bg);
        switchAccountText = findViewById(R.id.switch_account);
        loginButton = findViewById(R.id.login_btn);
        greetingText = findViewById(R.id.login_greeting);
        headImage = findViewById(R.id.login_iv_head_protrait);
        usernameText = findViewById(R.id.login_tv_username);
        deleteImage = findViewById(R.id.login_iv_delete_password);
        passwordEdit = findViewById(R.id.login_pwd_et);
        checkCodeEdit = findViewById(R.id.login_photo_et);
        checkCodeImage = findViewById(R.id.login_iv_get_code);
        checkCodeLayout = findViewById(R.id.llayoutCheckCode);
        forgetPwdText = findViewById(R.id.login_tv_forget_passwd);
        problemText = findViewById(R.id.common_problem);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_top_bar_iv_back) {
            finish();
        } else if (id == R.id.switch_account) {
            showSwitchAccountSheet();
        } else if (id == R.id.login_btn) {
            // Fast repeated taps are ignored, so one tap sends only one login request.
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return;
            }
            attemptLogin();
        } else if (id == R.id.login_iv_delete_password) {
            passwordEdit.setText(null);
            passwordEdit.clearInputText();
        } else if (id == R.id.login_iv_get_code) {
            refreshCheckCode();
        } else if (id == R.id.login_tv_forget_passwd) {
            openForgetPwdPage();
        } else if (id == R.id.common_problem) {
            openProblemPage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Wipes the secure password buffer whenever the screen leaves the foreground.
        passwordEdit.clearInputText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applySkin();
        // Reads the persisted flag, with "N" as the default, so a check code required by an
        // earlier failure is still asked for on return.
        if ("Y".equals(SharedPreferenceUtil.getInfoFromShared("isNeedCheckCode", "N"))) {
            checkCodeLayout.setVisibility(View.VISIBLE);
            refreshCheckCode();
        } else {
            checkCodeLayout.setVisibility(View.GONE);
        }
    }

}
