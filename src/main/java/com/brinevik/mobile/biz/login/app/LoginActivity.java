/*
 * Password login screen: it collects a customer login name, a user number, a password and an
 * optional image check code, validates them, and posts a login request carrying the encrypted
 * password plus device and location details. Setup runs through the base-class hooks initData,
 * initGui and initAction, which read the jump flag, bind views and attach listeners, in that
 * order. A login-button click copies the trimmed customer number into a field before calling
 * attemptLogin, and validateInput checks that field rather than the edit box. On success the reply
 * fills shared preferences, the user and login managers, the analytics ids and a per-customer
 * avatar cache. On failure the password is wiped, and the "isNeedCheckCode" preference links a
 * failed attempt to the next onResume, which shows and reloads the check code.
 */
package com.brinevik.mobile.biz.login.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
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
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.listener.EditTextKeyboardListener;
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
import com.brinevik.mobile.common.function.BehaviorConstans;
import com.brinevik.mobile.common.function.util.FastDoubleClickUtil;
import com.brinevik.mobile.common.function.util.SoftKeyboardStateHelper;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 登录
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener, View.OnFocusChangeListener,
        EditTextKeyboardListener {

    // region 组件
    private TextView forgetPasswordText;
    private TextView ukeyLoginText;
    /**
     * Package-visible, because the action-sheet listener in this package moves focus to it
     * directly.
     */
    YTSafeEditText customerNoEdit;
    /**
     * Taken from the launching intent's "jumpflag" extra in initData; it stays null when there is
     * no intent or no such extra.
     */
    String jumpFlag;
    private YTSafeEditText passwordEdit;
    private Button loginButton;
    private ImageView backgroundImage;
    private YTSafeEditText userNoEdit;
    private EditText photoCodeEdit;
    private View backButton;// 顶部返回按钮
    private ImageView deletePasswordIcon, getCodeImage;
    private ImageView deleteUserNoIcon;
    private ImageView deleteUsernameIcon;
    private LinearLayout checkCodeLayout;
    /**
     * customerNo is set only by the login-button click and is read by validateInput; requestLogin
     * overwrites userNo, and its success callback uses it to build keys.
     */
    private String userNo, customerNo;
    /**
     * The action-sheet listener sets this to 1 before it focuses the customer-number field.
     */
    int focusTarget = 1;
    private TextView greetingText;
    private TextView problemText;
    // endregion

    // region 生命周期

    // region m: getContentLayout 1
    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }
    // endregion

    // region m: isInitImmersionBar 2
    @Override
    public boolean isInitImmersionBar() {
        return true;
    }
    // endregion

    // region m: initData 3
    @Override
    protected void initData() {
        // getStringExtra returns null when the extra is absent, so jumpFlag can remain null even
        // when an intent exists.
        Intent intent = getIntent();
        if (intent != null) {
            jumpFlag = intent.getStringExtra("jumpflag");
        }
    }
    // endregion

    // region m: initGui 4
    @SuppressLint("NewApi")
    @Override
    protected void initGui() {

        customerNoEdit = findViewById(R.id.log_customer_no); // 客户号
        userNoEdit = findViewById(R.id.login_userNo_et); // 用户名
        passwordEdit = findViewById(R.id.login_pwd_et); // 密码
        forgetPasswordText = findViewById(R.id.login_tv_forget_passwd); // 忘记密码
        loginButton = findViewById(R.id.login_btn); // 登录按钮
        backgroundImage = findViewById(R.id.login_bg);
        backButton = findViewById(R.id.login_top_bar_iv_back);
        deletePasswordIcon = findViewById(R.id.login_iv_delete_password);
        deleteUserNoIcon = findViewById(R.id.login_iv_delete_userNo);
        deleteUsernameIcon = findViewById(R.id.login_iv_delete_username);
        greetingText = findViewById(R.id.login_greeting);
        problemText = findViewById(R.id.common_problem);
        checkCodeLayout = findViewById(R.id.llayoutCheckCode);
        photoCodeEdit = findViewById(R.id.login_photo_et);
        getCodeImage = findViewById(R.id.login_iv_get_code);
        ukeyLoginText = findViewById(R.id.ukey_login);
        // Must come after the findViewById calls, because updateGreeting writes into greetingText;
        // the greeting is set once here and not refreshed on resume.
        updateGreeting();
        setStatusBarStyle();
        // Registers this screen with the shared login activity manager.
        LoginActivityManager.getInstance().addActivity(this);
    }
    // endregion

    // region m: initAction 5
    @Override
    protected void initAction() {
        // Every view used here is bound in initGui, so initAction has to run after it or these
        // calls would hit null references.
        getCodeImage.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Only the password field reports custom-keyboard show and hide to this activity, and both
        // of those callbacks are empty.
        passwordEdit.setKeyboardStateListener(this);
        backButton.setOnClickListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        customerNoEdit.setOnFocusChangeListener(this);
        userNoEdit.setOnFocusChangeListener(this);
        photoCodeEdit.setOnFocusChangeListener(this);
        // Each of the three watchers shows or hides the clear icon of its own field.
        customerNoEdit.addTextChangedListener(customerNoWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        userNoEdit.addTextChangedListener(userNoWatcher);
        deletePasswordIcon.setOnClickListener(this);
        deleteUsernameIcon.setOnClickListener(this);
        deleteUserNoIcon.setOnClickListener(this);
        problemText.setOnClickListener(this);
        ukeyLoginText.setOnClickListener(this);
        // Attaches a keyboard-state helper to the check-code field; both of its listener callbacks
        // below are empty.
        observeKeyboard(photoCodeEdit);
    }

    private void observeKeyboard(final View View) {

        SoftKeyboardStateHelper sk = new SoftKeyboardStateHelper(View);
        sk.addListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onKeyboardShown(int keyboardHeightInPx) {

            }

            @Override
            public void onKeyboardHidden() {
            }
        });
    }

    // endregion

    // region m: onCreate 6
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    // endregion

    // region m: onResume 7
    @Override
    protected void onResume() {
        super.onResume();
        applySkinBackground();

        // Runs on every resume. When a failed login has saved "Y", the check-code row appears with
        // a fresh image; the default "N" keeps the row gone.
        if ("Y".equals(SharedPreferenceUtil.getInfoFromShared("isNeedCheckCode", "N"))) {
            checkCodeLayout.setVisibility(View.VISIBLE);
            refreshCheckCode();
        } else {
            checkCodeLayout.setVisibility(View.GONE);
        }

    }
    // endregion

    // region m: onPause 8
    @Override
    protected void onPause() {
        super.onPause();
        // Wipes the secure password input each time the screen leaves the foreground, so a user
        // who comes back must type it again.
        passwordEdit.clearInputText();
    }
    // endregion

    // region m: onDestroy 9
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    // endregion

    // endregion

    /**
     * 清除用户名按钮
     */
    private BaseTextWatcher customerNoWatcher = new BaseTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Reads the field itself rather than the Editable; INVISIBLE keeps the icon's layout
            // space, so the row does not shift.
            if (customerNoEdit.getText().length() > 0) {
                deleteUsernameIcon.setVisibility(View.VISIBLE);
            } else {
                deleteUsernameIcon.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * 清除密码按钮
     */
    private BaseTextWatcher passwordWatcher = new BaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Unlike the other two watchers, this one does not call the base afterTextChanged.
            boolean visible = passwordEdit.getText().length() > 0;
            deletePasswordIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    };
    private BaseTextWatcher userNoWatcher = new BaseTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Same rule as the customer watcher: non-empty text shows the clear icon, empty text
            // hides it but keeps its space.
            if (userNoEdit.getText().length() > 0) {
                deleteUserNoIcon.setVisibility(View.VISIBLE);
            } else {
                deleteUserNoIcon.setVisibility(View.INVISIBLE);
            }
        }
    };
    // 保存客户头像图片缓存类
    LocalCacheUtils headImageCache = new LocalCacheUtils();

    /**
     * Stores the avatar path under "headimg" plus the customer number and downloads it only when
     * that path is new or has changed. Example: stored "/a.png" with reply "/a.png" returns
     * without downloading; reply "/b.png" overwrites the entry and loads it.
     */
    private void cacheHeadImage(UserInfoVo info) {

        final String imgPath = info.getCUST_HEAD_URL();

        // An empty path or an empty customer number ends the method with nothing stored.
        if (StringUtil.isEmpty(imgPath)) {
            return;
        }

        final String custNo = info.getCUST_NO();

        if (StringUtil.isEmpty(custNo)) {
            return;
        }

        String oldPath = SharedPreferenceUtil.getInfoFromShared("headimg" + custNo);
        if (StringUtil.isEmpty(oldPath)) {
            SharedPreferenceUtil.setInfoToShared("headimg" + custNo, imgPath);
            loadHeadImage(custNo);
        } else if (oldPath.equals(imgPath)) {
            // 路径相同不变不缓存
            return;
        } else {
            SharedPreferenceUtil.setInfoToShared("headimg" + custNo, imgPath);
            loadHeadImage(custNo);
        }

    }

    /**
     * Keeps the first character and replaces each later one with "*", e.g. "Anna" gives "A***"; an
     * empty name gives "". The first match is skipped, so the next appendReplacement copies it as
     * plain text. Because "." does not match line terminators, those pass through unchanged.
     */
    private String maskUserName(String userName) {
        StringBuffer passwordBuffer = new StringBuffer();
        String regEx1 = ".{1}";
        Pattern p;
        p = Pattern.compile(regEx1);
        Matcher m = p.matcher(userName);
        int i = 0;
        while (m.find()) {
            // 保留第一个字符，其余替换为 *
            if (++i == 1) {
                continue;
            }
            m.appendReplacement(passwordBuffer, "*");
        }
        m.appendTail(passwordBuffer);
        return passwordBuffer.toString();
    }

    /**
     * Reads the path back from preferences instead of taking it as a parameter, so cacheHeadImage
     * must store it first. Only a completed download is saved; start, failure and cancel are
     * ignored.
     */
    private void loadHeadImage(final String custNo) {

        if (StringUtil.isEmpty(custNo)) return;

        String sharePath = SharedPreferenceUtil.getInfoFromShared("headimg" + custNo);

        if (StringUtil.isEmpty(sharePath)) {
            return;
        }

        // The stored path is relative and is turned into an absolute resource URL before loading.
        String absPath = ServiceUrlManager.getResourceAbsUrl(sharePath);
        ImageLoader.getInstance().loadImage(absPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                headImageCache.saveBitmap(custNo, loadedBitmap);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 设置状态栏样式
     */
    private void setStatusBarStyle() {
        StatusUtil.setStatusBarStyle(this, true, true);
    }

    /**
     * 设置欢迎问候语
     */
    private void updateGreeting() {
        // Picks a greeting from the local hour: 0–10 morning, 11–12 noon, 13–17 afternoon, 18–23
        // evening; e.g. 12:30 has hour 12 and gives noon. getHours never exceeds 23, so the empty
        // default is always replaced.
        String greeting = "";
        Date nowDate = new Date();
        if (nowDate.getHours() < 11) {
            greeting = "上午好,";
        } else if (nowDate.getHours() < 13) {
            greeting = "中午好,";
        } else if (nowDate.getHours() < 18) {
            greeting = "下午好,";
        } else if (nowDate.getHours() < 24) {
            greeting = "晚上好,";
        }
        greetingText.setText(greeting);
    }

    // region m: validateInput 14 输入校验 登录
    @Override
    protected boolean validateInput() {
        // Returns true only when every check passes; otherwise it shows the first failing message
        // in a dialog. The order is fixed: customer number, user number, password present,
        // password length, then the check code.
        String password = passwordEdit.getInputText().toString().trim();
        String userNo = userNoEdit.getText().toString().trim();
        String vlc = photoCodeEdit.getText().toString().trim();

        int resId;
        Activity ac = activity;
        // Checks the customerNo field captured at button click, not the live text of the customer
        // edit box.
        if (StringUtil.isBlank(customerNo)) {
            resId = R.string.login_acc_cannot_empty;
        } else if (StringUtil.isBlank(userNo)) {
            resId = R.string.login_acc_user_no_empty;
        } else if (StringUtil.isBlank(password)) {
            resId = R.string.login_pwd_cannot_empty;
        } else if (passwordEdit.length() <= 5) {
            resId = R.string.login_pwd_min_six;
        } else if (checkCodeLayout.getVisibility() == View.VISIBLE && StringUtil.isEmpty(vlc)) {
            resId = R.string.login_ckc_cannot_empty;
        } else {
            return true;
        }
        showMessageDialog(ac.getString(resId));
        return false;
    }
    // endregion

    // region m: requestLogin 15 登录
    @Override
    protected void requestLogin() {

        // Reads the secure text of the customer and password fields and trims every value. It then
        // shows loading, fills the params and posts them, with one random secretId given both to
        // the response handler and to the post call.
        final String customerName = customerNoEdit.getInputText().toString().trim();
        String vlc = photoCodeEdit.getText().toString().trim();
        // Kept in the field so the success callback can build the fingerprint and gesture keys
        // from it.
        userNo = userNoEdit.getText().toString().trim();
        String password = passwordEdit.getInputText().toString().trim();
        showLoading((String) null);
        YTRequestParams params = new YTBaseRequestParams(0);
        Logs.d("loginactivity", "获取客户号2：" + customerName);
        params.put("CUST_LGN_NAME", customerName); // 客户登录账号

        params.put("USER_ID", userNo);
        // The typed password goes through PasswordEncryptor before it is put in the request.
        params.put("LOGIN_USER_PWD", PasswordEncryptor.encryptPassword(password));
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel()); // 渠道号
        // The + "" turns a null MAC into the string "null" instead of a null value.
        params.put("LGN_MAC", GetMacUtil.getMacAddress() + "");
        params.put("LGN_OS", Build.VERSION.SDK_INT); // 系统版本号
        params.put("LGN_CLIENT_TYPE", "A");
        params.put("LGN_CLIENT_VER", AndroidUtil.getAppVersion(this));
        // The check code is sent only when non-blank.
        if (!StringUtil.isBlank(vlc)) {
            params.put("IMAGE_CODE", vlc); // 图片验证码
        }
        params.put("INCORP_ORG", "");
        params.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());

        params.put("LGN_CLIENT_ID", UserManager.getDeviceUuid(this));

        // The device model is Base64 encoded from the default charset; the DEFAULT flag appends a
        // line break to the result.
        params.put("DEVICE_NAME", Base64.encodeToString(android.os.Build.MODEL.getBytes(), Base64.DEFAULT));
        Location location = LocationCache.getLastKnownLocation();
        // Without a cached location the three location fields are left out; latitude goes as
        // LGN_X_LINE and longitude as LGN_Y_LINE.
        if (location != null) {
            params.put("LGN_CITY", location.getCity());
            params.put("LGN_X_LINE", location.getLatitude());
            params.put("LGN_Y_LINE", location.getLongitude());
        }

        // A new key is made for each request and handed to both the handler and the post call.
        final String secretId = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("loginEm/custMobileLoginByPwd.do"), params,
                new APPResponseHandler(UserInfoVo.class, secretId) {

                    // Persists the login result: it clears the check-code demand, stores the
                    // encrypted ids, the first-login flag, the remembered login name, the user
                    // number and the customer number. It then derives the fingerprint and gesture
                    // keys, the analytics ids and the masked display name before passing the user
                    // to the managers.
                    public void onSuccess(UserInfoVo info) {

                        Logs.d(tag, "获取值 Client onSuccess");

                        // Resetting to "N" means the next onResume hides the check-code row.
                        SharedPreferenceUtil.setInfoToShared("isNeedCheckCode", "N");

                        LoginModeManager.getInstance().fetchUserMatter();
                        LoginModeManager.getInstance().fetchReconciliation();
                        SharedPreferenceUtil.setInfoToShared("getEncryptCustNo", info.getENCRYPT_CUST_NO());
                        SharedPreferenceUtil.setInfoToShared("getEncryptUserNo", info.getENCRYPT_USER_NO());
                        SharedPreferenceUtil.setInfoToShared("isFirstLogin", info.getFIRST_LGN_FLAG());// 是否是首次登录标识
                        dismissLoading();
                        SharedPreferenceUtil.setInfoToShared("name_memory_acc", customerName);
                        SharedPreferenceUtil.setInfoToShared("custno_memory_acc", userNo);
                        SharedPreferenceUtil.setInfoToShared("user_cus_no", info.getCUST_NO());
                        // Both keys are the plain concatenation, e.g. "abc" + "001" gives
                        // "abc001"; the failure path reads them back to reset those switches.
                        setFingerprintKey(customerName + userNo);
                        setGestureKey(customerName + userNo);
                        // The session id is START_ID followed by the current time as 14 digits in
                        // yyyyMMddHHmmss, and the same value is copied into both the analytics and
                        // the behavior constants.
                        BehaviorConstans.sessionId = AnalyticsConfig.SESSION_ID = AnalyticsConfig.START_ID
                                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
                        BehaviorConstans.userId = AnalyticsConfig.USER_ID = info.getCUST_NO();
                        String USER_NAME = info.getCUST_USER_NAME();
                        // Only a non-empty name is masked and stored; otherwise the previously
                        // stored display name is left untouched.
                        if (!StringUtil.isEmpty(USER_NAME)) {
                            SharedPreferenceUtil.setInfoToShared("user_name_show",
                                    maskUserName(USER_NAME).toString());
                        }
                        UserManager.getInstance().setUserInfo(info);
                        LoginModeManager.getInstance().setCredentialUpdated(false);
                        LoginExpansionManager.getInstance().initFlagsFromUser();
                        LoginExpansionManager.getInstance().handlePostLogin(activity);
                        LoginExpansionManager.getInstance().buildLoginParams(activity, "99");

                        // The tips message is written only when present, so an older one is kept
                        // on an empty reply.
                        if (!StringUtil.isEmpty(info.getTIPS_MSG())) {
                            SharedPreferenceUtil.setInfoToShared("tips_msg", info.getTIPS_MSG());
                        }
                        // Runs last and may start an avatar download that finishes after this
                        // callback returns.
                        cacheHeadImage(info);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {

                        Logs.d("LoginActivitty", "获取值 errorCode: " + errorCode + "  errorMsg:" + errorMsg);
                        // Marks the user as logged out, then clears the password in both forms,
                        // the secure buffer and the visible text.
                        UserManager.getInstance().setLoggedIn(false);
                        passwordEdit.clearInputText();
                        passwordEdit.setText("");
                        // Code "111" shows the check code now and, through the saved "Y", on later
                        // resumes. Code "222" sets the stored gesture and fingerprint switches to
                        // false and reloads the login mode. Any other code skips both branches.
                        if (!StringUtil.isEmpty(errorCode) && errorCode.equals("111")) {
                            checkCodeLayout.setVisibility(View.VISIBLE);
                            refreshCheckCode();
                            // 记录再次登录时需要校验验证码
                            SharedPreferenceUtil.setInfoToShared("isNeedCheckCode", "Y");
                        } else if (!StringUtil.isEmpty(errorCode) && errorCode.equals("222")) {
                            // 重置手势密码、指纹密码开关
                            SharedPreferenceUtil.setInfoToShared(getGestureKey(), false);
                            SharedPreferenceUtil.setInfoToShared(getFingerprintKey(), false);
                            LoginModeManager.getInstance().refreshFromPrefs();
                        }
                        // Whatever the error code, a visible check-code row gets a new image and
                        // an emptied input field.
                        if (checkCodeLayout.getVisibility() == View.VISIBLE) {
                            refreshCheckCode();
                            photoCodeEdit.setText(null);
                        }
                        // 处理本地key异常的情况
                        if ("security.sercret.empty".equals(errorCode)) {
                            // For the empty-secret error code the message is only logged; every
                            // other failure shows it in a dialog before loading is dismissed.
                            Logs.d("密钥", "" + errorMsg);
                        } else {
                            showMessageDialog(errorMsg);
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFinish() {
                        Logs.v(tag, "onFinish");
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Generic entry point: it casts to UserInfoVo and forwards, so a reply of
                        // any other type would throw ClassCastException.
                        onSuccess((UserInfoVo) result);
                    }
                }, secretId);

        Logs.v(tag, "发送请求结束");
    }
    // endregion

    // region : showMessageDialog
    IosSureCancleDialog errorDialog;
    IosSureCancleDialog confirmDialog;

    /**
     * Builds a new single-button dialog on every call and stores it in errorDialog, so its button
     * dismisses the newest dialog.
     */
    public void showMessageDialog(String message) {
        errorDialog = new IosSureCancleDialog(activity, "温馨提示", message, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        }, 2);
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }
    // endregion

    // region m: onClick 点击事件
    @Override
    public void onClick(View view) {
        // Dispatches on the view id; only the login button is guarded against fast double clicks.
        int id = view.getId();
        if (R.id.login_tv_forget_passwd == id) {
            openFindPasswordPage();
        } else if (R.id.login_btn == id) {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return;
            }
            // Captured before attemptLogin because validateInput checks this field, not the edit
            // box.
            customerNo = customerNoEdit.getText().toString().trim();
            Logs.d("loginactivity", "获取客户号1：" + customerNo);
            attemptLogin();

        } else if (R.id.login_top_bar_iv_back == id) {
            finish();
        } else if (R.id.login_iv_delete_username == id) {
            customerNoEdit.clearInputText();
        } else if (R.id.login_iv_delete_userNo == id) {
            userNoEdit.clearInputText();

        } else if (R.id.login_iv_delete_password == id) {
            // Clears both the visible text and the secure buffer, matching what the failure path
            // does.
            passwordEdit.setText(null);
            passwordEdit.clearInputText();
        } else if (id == R.id.common_problem) {
            openCommonProblemPage();
        } else if (id == R.id.login_iv_get_code) {
            // 获取验证码
            refreshCheckCode();
        } else if (id == R.id.ukey_login) {
            // Opens the UKey login screen and finishes this one, so Back does not return here.
            Intent intent = new Intent(LoginActivity.this, UKeyLoginActivity.class);
            LoginActivity.this.startActivity(intent);
            finish();
        }
    }
    // endregion

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * 自定义键盘
     */
    @Override
    public void onShowKeyboard(View view) {
    }

    @Override
    public void onHideKeyboard(View view, KeyboardHideState state) {
    }

    // -----内部辅助--------------------------------------------
    final void openHelpPage() {
        ARouter.getInstance().build("/h5/WebViewActivity").withString("URL",
                ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/01/02/03/P01020301.html")).navigation();
    }

    private void openFindPasswordPage() {
        ARouter.getInstance().build("/h5/WebViewActivity")
                .withString("URL", ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/fgtPsd/P99.html"))
                .navigation();
    }

    private void openCommonProblemPage() {
        ARouter.getInstance().build("/h5/WebViewActivity")
                .withString("URL", ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/01/07/P0107.html"))
                .navigation();
    }

    private void applySkinBackground() {
        // Any skin type other than "D" replaces the background with LoggingTop.png from the skin;
        // type "D" keeps the layout's own background. getSkinType must not return null, or equals
        // throws.
        if (!SkinReader.getInstance().getSkinType().equals("D")) {
            BitmapDrawable bd = SkinReader.getInstance().loadSkinDrawable(activity, "LoggingTop.png");
            backgroundImage.setBackground(bd);
        }
    }

    public void refreshCheckCode() {
        APPRestClient.downloadCheckCode(ServiceUrlManager.getServiceAbsUrl("common/imageCode.do?chnlId=@chnlId")
                .replace("@chnlId", YTBaseApplication.getInstance().getConfig().getAppChannel()), new APPRestClient.CheckCodeDownLoadCallback() {
            @Override
            public void onFailure(String s, int i, String s1) {
                dismissLoading();
                getCodeImage.setBackgroundDrawable(null);
            }

            @Override
            public void onSuccess(String s, Bitmap bitmap) {
                dismissLoading();
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                getCodeImage.setBackgroundDrawable(drawable);
            }
        });
    }
}
