/*
 * Gesture-pattern login screen: the user draws a pattern, the listener turns the chosen cells into
 * a string, and the inherited attemptLogin runs with validateInput and requestLogin supplied here.
 * The account and customer number come from shared preferences in initData, and requestLogin posts
 * them to the gesture login service with the encrypted pattern and device details. On success the
 * response handler sets up the session and caches the head image; on failure it redraws the
 * pattern in error mode and shows a dialog. selectedCells is shared between the pattern listener
 * and the handler callbacks, and is cleared after each result.
 */
package com.brinevik.mobile.biz.login.app.gestrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.star.lockpattern.widget.LockPatternView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.app.ConvenientLoginActivity;
import com.brinevik.mobile.biz.login.app.LoginActivity;
import com.brinevik.mobile.biz.login.app.newGesture.ACache;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.biz.login.utils.GetMacUtil;
import com.brinevik.mobile.biz.login.utils.LocalCacheUtils;
import com.brinevik.mobile.biz.login.utils.LoginActivityManager;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.biz.login.utils.PasswordEncryptor;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.biz.login.view.CircleImageView;
import com.brinevik.mobile.common.function.BehaviorConstans;
import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.logging.Logs;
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
import java.util.List;
import java.util.Locale;

import torvonor.iosdialog.widget.ActionSheetDialog;
import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 手势登录界面
 */
public class GestureLoginActivity extends BaseLoginActivity implements View.OnClickListener {

    /**
     * Set from the "jumpflag" intent extra in initData; stays null when the activity has no
     * intent.
     */
    String jumpFlag;
    /**
     * Login name read from the "name_memory_acc" preference; validateInput rejects a blank value
     * before any request is sent.
     */
    private String userAccount;
    /**
     * Cell values of the last pattern with at least five cells, joined in drawing order; sent only
     * in encrypted form.
     */
    private String pattern;
    private ACache cache;
    /**
     * Filled in initLockPattern from the ACache entry "GesturePassword".
     */
    private byte[] gesturePassword;
    private TextView usernameText;
    private LockPatternView lockPatternView;
    private View changeUserView, backView, titleFillView;
    /**
     * errorDialog is replaced on every showErrorDialog call; secondDialog is built only for
     * failure codes 999 and 222.
     */
    private IosSureCancleDialog errorDialog, secondDialog;
    private int retryCount = 0;
    private CircleImageView userLogo;
    /**
     * Customer number from the "custno_memory_acc" preference, sent as USER_ID.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and screen recording, and it is set
        // before super.onCreate so it is in place before the base class builds the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
    }

    /**
     * Display states for the pattern view, each paired with a message string resource and a colour
     * resource.
     */
    private enum Status {
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),
        ERROR(R.string.gesture_error, R.color.red_f4333c),
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        private Status(int textRes, int colorRes) {
            this.textRes = textRes;
            this.colorRes = colorRes;
        }

        private int textRes;
        private int colorRes;
    }

    /**
     * Cells of the pattern being submitted; the success and failure callbacks redraw them once and
     * then set this back to null.
     */
    private List<LockPatternView.Cell> selectedCells;

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void a() {
            // The no-argument callback only forwards to the view's own a().
            lockPatternView.a();
        }

        @Override
        public void a(List<LockPatternView.Cell> pattern) {
            // A null cell list is ignored entirely, so no dialog and no request follow.
            if (pattern != null) {
                if (pattern == null || pattern.size() < 5) {
                    // Fewer than five cells shows the "connect at least 5 points" dialog and error
                    // mode, and returns before attemptLogin, so a short pattern never reaches the
                    // server.
                    showErrorDialog("至少连接5个点，请重试！");
                    showPatternStatus(Status.ERROR, pattern);
                    return;
                }
                // Each cell's e() value is appended in drawing order; for example, cells whose
                // values are 0, 1, 2, 5, 8 give "01258".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < pattern.size(); i++) {
                    sb.append(pattern.get(i).e());
                }
                // Both fields are stored before attemptLogin because requestLogin reads pattern
                // and the response callbacks read selectedCells.
                GestureLoginActivity.this.pattern = sb.toString();
                GestureLoginActivity.this.selectedCells = pattern;
                attemptLogin();
            }

        }

    };

    private void showPatternStatus(Status status, List<LockPatternView.Cell> p) {

        // DEFAULT falls through to CORRECT, so both show the same DEFAULT display mode; only ERROR
        // differs. The list argument is not consulted.
        switch (status) {

            case ERROR:

                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);

                // After switching to error mode, the view's a() is called with 600.
                lockPatternView.a(600L);

                break;
            case DEFAULT:

            case CORRECT:

                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);

                break;

        }

    }

    @Override
    protected void initData() {
        // 显示切换账号登录入口
        changeUserView.setVisibility(View.VISIBLE);
        // Both identifiers come from preferences rather than user input, so this screen relies on
        // an earlier login having stored them.
        userAccount = SharedPreferenceUtil.getInfoFromShared("name_memory_acc");
        userId = SharedPreferenceUtil.getInfoFromShared("custno_memory_acc");
        // 显示用户名
        String show_user_name = SharedPreferenceUtil.getInfoFromShared("user_name_show");
        // Without a stored display name, only a generic greeting is shown.
        if (StringUtil.isEmpty(show_user_name)) {
            usernameText.setText("你好！");
        } else {
            String now = "";
            Date date = new Date();
            // The greeting suffix depends on the hour: before 11 morning, 11 to 12 noon, 13 to 17
            // afternoon, 18 to 23 evening; at 14:05 the hour is 14, so the afternoon suffix is
            // appended after the name.
            if (date.getHours() < 11)
                now = " :早上好!";
            else if (date.getHours() < 13)
                now = " :中午好!";
            else if (date.getHours() < 18)
                now = " :下午好!";
            else if (date.getHours() < 24)
                now = " :晚上好!";
            usernameText.setText(String.format("%s%s", show_user_name, now));
        }
        Intent intent = getIntent();
        if (intent != null) {
            jumpFlag = intent.getStringExtra("jumpflag");
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_gesture_login;
    }

    @Override
    protected void initGui() {
        // Views are looked up first because hideStatusBar needs titleFillView and initLockPattern
        // needs lockPatternView.
        changeUserView = findViewById(R.id.tv_change_user);
        usernameText = (TextView) findViewById(R.id.tv_username);
        backView = findViewById(R.id.login_top_bar_iv_back);
        titleFillView = findViewById(R.id.view_title_fill);
        userLogo = (CircleImageView) findViewById(R.id.iv_user_logo);
        hideStatusBar();
        // The activity registers with LoginActivityManager so that it can be tracked with the
        // other login screens.
        LoginActivityManager.getInstance().addActivity(this);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        loadCachedHead();
        initLockPattern();
    }

    @Override
    protected void initAction() {
        changeUserView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the switch-user and back views have this listener; any other id falls through and
        // does nothing.
        if (i == R.id.tv_change_user) {
            showLoginModeMenu();
            return;

        } else if (i == R.id.login_top_bar_iv_back) {
            finish();
            return;
        }
    }

    /**
     * 提示错误信息对话框
     *
     * @param msg 提示内容
     */
    private void showErrorDialog(String msg) {
        // Each call builds a new dialog whose single confirm button just dismisses it, so the
        // isShowing check is made on that fresh instance.
        errorDialog = new IosSureCancleDialog(GestureLoginActivity.this, "温馨提示", msg,
                "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        }, 2);
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    @Override
    protected boolean validateInput() {
        // The account is checked before the pattern, so a missing account is reported even when a
        // pattern was drawn.
        if (StringUtil.isBlank(userAccount)) {
            showErrorDialog(activity.getString(R.string.login_acc_cannot_empty));
            return false;
        } else if (StringUtil.isEmpty(pattern)) {
            showErrorDialog(activity.getString(R.string.login_pwd_cannot_empty));
            return false;
        }
        return true;
    }

    /**
     * 提交请求
     */
    @Override
    protected void requestLogin() {
        showLoading((String) null);
        Logs.v(tag, "发送请求开始");
        // The parameters combine the app config, the stored identifiers, the encrypted pattern and
        // device details.
        YTRequestParams param = new YTBaseRequestParams(0);
        param.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        param.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        param.put("CUST_LGN_NAME", userAccount);
        param.put("USER_ID", userId);
        // The pattern string goes through PasswordEncryptor and is never put into the request as
        // drawn.
        param.put("LGN_PWD", PasswordEncryptor.encryptPassword(pattern));
        // Concatenating with "" turns a null MAC into the text "null" instead of leaving the value
        // null.
        param.put("LGN_MAC", GetMacUtil.getMacAddress() + "");
        param.put("LGN_CLIENT_ID", UserManager.getDeviceUuid(this));
        param.put("LGN_OS", Build.VERSION.SDK_INT);
        param.put("LGN_CLIENT_TYPE", "A");
        param.put("LGN_CLIENT_VER", AndroidUtil.getAppVersion(this));
        // The device model is Base64-encoded from its default-charset bytes.
        param.put("DEVICE_NAME", android.util.Base64.encodeToString(Build.MODEL.getBytes(), android.util.Base64.DEFAULT));// 手机型号
        // 坐标-定位
        com.brinevik.mobile.component.mapsdk.loc.Location loc = LocationCache.getLastKnownLocation();
        // Location fields are added only when a cached location exists; otherwise they are left
        // out of the request.
        if (loc != null) {
            param.put("LGN_CITY", loc.getCity());
            param.put("LGN_X_LINE", loc.getLatitude());
            param.put("LGN_Y_LINE", loc.getLongitude());
        }
        // The same random key is passed to the response handler and to the post call, so both
        // sides of the exchange share it.
        String sercretKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("loginEm/loginByGesture.do"), param,
                new APPResponseHandler<UserInfoVo>(UserInfoVo.class, sercretKey) {

                    public void onLoginSuccess(UserInfoVo result) {
                        dismissLoading();
                        LoginModeManager.getInstance().fetchUserMatter();
                        LoginModeManager.getInstance().fetchReconciliation();
                        //赋值给全局
                        AnalyticsConfig.SESSION_ID = BehaviorConstans.sessionId =
                                AnalyticsConfig.START_ID +
                                        new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());//sessionid
                        AnalyticsConfig.USER_ID = BehaviorConstans.userId = result.getCUST_NO();//userID
                        // A successful login redraws the submitted pattern in default mode and
                        // clears it, so a later result cannot redraw it again.
                        if (selectedCells != null && selectedCells.size() > 0) {
                            showPatternStatus(Status.CORRECT, selectedCells);
                            selectedCells = null;
                        }

                        // The user is stored in UserManager before the LoginExpansionManager steps
                        // run, and those steps run in this order.
                        UserManager.getInstance().setUserInfo(result);
                        LoginExpansionManager.getInstance().initFlagsFromUser();
                        LoginExpansionManager.getInstance().handlePostLogin(activity);

                        // The customer number saved here is the key that loadCachedHead uses to
                        // show the head image on the next visit.
                        SharedPreferenceUtil.setInfoToShared("user_cus_no", result.getCUST_NO());

                        // Tips are only written when non-empty, so an earlier stored message is
                        // kept otherwise.
                        if (!StringUtil.isEmpty(result.getTIPS_MSG())) {
                            SharedPreferenceUtil.setInfoToShared("tips_msg", result.getTIPS_MSG());
                        }

                        LoginExpansionManager.getInstance().buildLoginParams(activity, "06");

                        // The head image URL is handled last, after the login state has been
                        // stored.
                        saveUserHead(result);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        Logs.v(tag, "onFailure");
                        // Any failure marks the user as logged out before the pattern is redrawn
                        // in error mode.
                        UserManager.getInstance().setLoggedIn(false);
                        dismissLoading();
                        if (selectedCells != null && selectedCells.size() > 0) {
                            showPatternStatus(Status.ERROR, selectedCells);
                            selectedCells = null;
                        }
                        // For codes 999 and 222, confirming the dialog turns off the gesture flag
                        // stored under getGestureKey(), refreshes the login mode, opens the
                        // password login screen and closes this one.
                        if (!StringUtil.isEmpty(code) && (code.equals("999") || code.equals("222"))) {
                            secondDialog = new IosSureCancleDialog(activity, "温馨提示", msg,
                                    "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SharedPreferenceUtil.setInfoToShared(getGestureKey(), false);
                                    LoginModeManager.getInstance().refreshFromPrefs();
                                    startActivity(new Intent(activity, LoginActivity.class));
                                    finish();
                                }
                            }, 2);
                            if (!secondDialog.isShowing()) {
                                secondDialog.show();
                            }
                        } else if ("security.sercret.empty".equals(code)) {

                            // The empty-secret code is only logged; the user sees no dialog for
                            // it.
                            Logs.d("密钥", msg + "");

                        } else {
                            showErrorDialog(msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        Logs.v(tag, "onFinish");
                    }

                    @Override
                    public void onSuccess(UserInfoVo result) {
                        // onSuccess only delegates, so all success handling lives in
                        // onLoginSuccess.
                        onLoginSuccess(result);
                    }
                }, sercretKey);
        Logs.v(tag, "发送请求结束");
    }


    /**
     * A head URL is stored under "headimg" plus the customer number (customer "A1" uses
     * "headimgA1"). Nothing happens when the URL or the number is empty, and an unchanged URL
     * returns without downloading again.
     */
    private void saveUserHead(UserInfoVo userInfo) {
        if (!StringUtil.isEmpty(userInfo.getCUST_HEAD_URL())) {
            //保存头像信息
            String custno = userInfo.getCUST_NO();
            if (StringUtil.isEmpty(custno)) {
                return;
            }
            String old_Head = SharedPreferenceUtil.getInfoFromShared("headimg" + custno);
            if (StringUtil.isEmpty(old_Head)) {
                SharedPreferenceUtil.setInfoToShared("headimg" + custno, userInfo.getCUST_HEAD_URL());
            } else if (old_Head.equals(userInfo.getCUST_HEAD_URL())) {
                return;
            } else {
                SharedPreferenceUtil.setInfoToShared("headimg" + custno, userInfo.getCUST_HEAD_URL());
            }
            loadHeadImage(custno);
        }
    }

    /**
     * Reads the stored relative URL back, resolves it against the resource base, and loads it with
     * ImageLoader. Only a completed load writes the bitmap to localCache under the customer
     * number; start, failure and cancel are ignored.
     */
    private void loadHeadImage(final String custno) {
        if (StringUtil.isEmpty(custno)) {
            return;
        }
        String cachedUrl = SharedPreferenceUtil.getInfoFromShared("headimg" + custno);
        if (StringUtil.isEmpty(cachedUrl)) {
            return;
        }
        String url = ServiceUrlManager.getResourceAbsUrl(cachedUrl);
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        localCache.saveBitmap(custno, bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                }
        );
    }

    /**
     * Created in the field initializer, so it already exists when initGui calls loadCachedHead
     * during creation.
     */
    LocalCacheUtils localCache = new LocalCacheUtils();

    /**
     * Uses the customer number from the last successful login; the logo is changed only when
     * LocalCacheUtils reports a cached bitmap for it.
     */
    private void loadCachedHead() {
        String userCusNo = SharedPreferenceUtil.getInfoFromShared("user_cus_no");
        if (StringUtil.isEmpty(userCusNo)) {
            return;
        }
        if (localCache.hasCachedBitmap(userCusNo)) {
            Bitmap bmp = localCache.loadBitmap(userCusNo);
            userLogo.setImageBitmap(bmp);
        }
    }

    /**
     * The listener is attached and the view is put in DEFAULT mode before any pattern can be
     * drawn.
     */
    private void initLockPattern() {
        //获取缓存实例
        cache = ACache.getInstance(activity);
        // 读取已保存的手势密码
        gesturePassword = cache.get("GesturePassword");
        lockPatternView.setOnPatternListener(patternListener);
        showPatternStatus(Status.DEFAULT, null);
    }

    private void hideStatusBar() {
        // On API 23 and above, the status bar gets dark icons and the fill view is hidden; on
        // older versions the fill view stays visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 把该应用的状态栏字体变黑
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // 隐藏状态栏填充视图
            titleFillView.setVisibility(View.GONE);
        }
    }

    /**
     * 切换登录方式
     */
    private void showLoginModeMenu() {
        // Both sheet items start another login activity and finish this one, so the user never
        // comes back to this screen.
        new ActionSheetDialog(this).build().addSheetItem("密码登录", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int which) {
                startActivity(new Intent(GestureLoginActivity.this, ConvenientLoginActivity.class));
                finish();
            }
        }).addSheetItem("切换其他账号", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int which) {
                startActivity(new Intent(GestureLoginActivity.this, LoginActivity.class));
                finish();
            }
        }).show();
    }
}
