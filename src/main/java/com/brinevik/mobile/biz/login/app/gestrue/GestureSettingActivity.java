/*
 * Runs a two-step gesture setup: the user draws a pattern of at least five points, then redraws it
 * to confirm. A matching confirmation stores the pattern locally, as bytes in ACache and as a
 * string under lock_key, then sends that string, encrypted, to the server. On server success the
 * screen either continues the post-login flow or, when launched with jumpFlag
 * "LoginManagerPlugin", posts a GestureLockSetEvent and closes; after either branch, preferences
 * switch gesture login on and fingerprint off. firstPattern carries the first drawing between
 * listener calls, and firstPassword carries the saved string from saveGesturePattern to
 * submitSavedGesture, so saving must come before submitting. Every onStart also fires a
 * quick-login request whose result is only logged.
 */
package com.brinevik.mobile.biz.login.app.gestrue;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.star.lockpattern.util.LockPatternUtil;
import com.star.lockpattern.widget.LockPatternIndicator;
import com.star.lockpattern.widget.LockPatternView;
import com.star.lockpattern.widget.LockPatternView.Cell;
import com.star.lockpattern.widget.LockPatternView.DisplayMode;
import com.star.lockpattern.widget.LockPatternView.OnPatternListener;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.app.newGesture.ACache;
import com.brinevik.mobile.biz.login.event.GestureLockSetEvent;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.biz.login.utils.PasswordEncryptor;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 功能:设置手势密码
 */
public class GestureSettingActivity extends YTBaseActivity {

    private View titleFillView;
    private View backButton;
    private TextView titleText;
    private TextView skipText;
    LockPatternIndicator lockIndicator;// 图案提示器
    LockPatternView patternView;// 图案密码控件
    TextView messageText;
    private IosSureCancleDialog dialog;
    /**
     * Set only by saveGesturePattern, and only for a non-empty pattern; until then it is null and
     * submitSavedGesture sends nothing.
     */
    private String firstPassword;
    /**
     * Null means the screen is waiting for the first drawing; once a drawing of five or more cells
     * arrives it holds a copy of it, and a failed confirmation sets it back to null.
     */
    private List<Cell> firstPattern = null;
    /**
     * Assigned in initPatternView during initGui; saveGesturePattern writes through it, so it must
     * be set before any pattern can be confirmed.
     */
    private ACache cache;


    /**
     * Only the exact value "LoginManagerPlugin" changes the title, the buttons and what a
     * successful submission does; any other value, or none, keeps the default flow.
     */
    String jumpFlag;// 跳转来源标记，来自插件时为 LoginManagerPlugin

    @Override
    protected int getContentLayout() {
        return R.layout.activity_gesture_setting;
    }

    @Override
    protected void initGui() {
        titleFillView = findViewById(R.id.view_title_fill);
        // Must run after titleFillView is looked up, because on API 23 and above it hides that
        // view.
        applyImmersiveLayout();

        // 返回
        backButton = findViewById(R.id.login_top_bar_iv_back);
        // Hidden by default because skip is the normal way out; initData shows it again for a
        // plugin launch.
        backButton.setVisibility(View.GONE);
        // 标题
        titleText = (TextView) findViewById(R.id.login_top_bar_tv_title);
        titleText.setText("设置手势密码");

        // 按键
        skipText = (TextView) findViewById(R.id.login_top_bar_tv_right_two);
        skipText.setText("跳过");
        skipText.setVisibility(View.VISIBLE);

        lockIndicator = (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);// 图案提示器
        patternView = (LockPatternView) findViewById(R.id.lockPatternView);// 图案密码控件
        messageText = (TextView) findViewById(R.id.messageTv);// 提示图案设置状态
        // Called last so that patternView has already been found before the listener is attached
        // to it.
        initPatternView();
    }

    private void applyImmersiveLayout() {
        // API 23 及以上使用浅色状态栏，并隐藏标题栏填充视图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            titleFillView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    @Override
    protected void initData() {
        // With no intent, jumpFlag stays null and the default skip-based layout is kept.
        Intent t_intent = getIntent();
        if (t_intent != null) {
            jumpFlag = t_intent.getStringExtra("jumpFlag");
        }
        // A plugin launch swaps the exit controls: back becomes visible and skip is hidden, so the
        // user can leave without the skip dialog.
        if (!StringUtil.isEmpty(jumpFlag) && jumpFlag.equals("LoginManagerPlugin")) {
            titleText.setText("开启手势登录");
            backButton.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAction() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "温馨提示";
                String content = "您可在我的安全中心，设置快捷登录方式。";
                String sureStr = "好的";

                // The confirm action clears the open-quick-login flag and continues the post-login
                // flow without a gesture being set.
                dialog = new IosSureCancleDialog(activity, title, content, sureStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginExpansionManager.getInstance().setNeedOpenQuickLogin(false);
                        LoginExpansionManager.getInstance().handlePostLogin(activity);
                        dialog.dismiss();
                    }
                }, 2);
                // Guards against calling show on a dialog that is already showing.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 调用快捷登录接口
        quickLogin();
        // The flag is cleared right after the request is issued; the request itself runs on every
        // onStart, including each return from the background.
        LoginExpansionManager.getInstance().setNeedOpenQuickLogin(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 防止截屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
    }

    /**
     * The no-argument a() puts the view back into default display; a(List) decides which Status
     * the given pattern produces and passes both to showStatus.
     */
    private OnPatternListener patternListener = new OnPatternListener() {
        @Override
        public void a() {
            patternView.a();
            patternView.setPattern(DisplayMode.DEFAULT);
        }

        @Override
        public void a(List<Cell> pattern) {
            Status status;
            // Example: a first drawing of 4 cells gives LESSERROR and leaves firstPattern null, so
            // the next drawing is again treated as the first; a first drawing of 6 cells gives
            // CORRECT and is kept as its own ArrayList copy.
            if (firstPattern == null && pattern.size() >= 5) {// 首次输入的密码
                firstPattern = new ArrayList<Cell>(pattern);
                status = Status.CORRECT;
            } else if (firstPattern == null) {// 首次输入的不得少于5个点
                status = Status.LESSERROR;
            } else if (firstPattern.equals(pattern)) { // 两次输入的图案一样
                status = Status.CONFIRMCORRECT;
            } else {
                status = Status.CONFIRMERROR;
            }
            showStatus(status, pattern);
        }
    };

    private void showStatus(Status status, List<Cell> pattern) {

        // The message text and its colour both come from the Status entry, so each outcome has one
        // fixed message and colour.
        messageText.setTextColor(getResources().getColor(status.colorRes));
        messageText.setText(status.textRes);

        switch (status) {
            case DEFAULT: // 首次输入内容
            case LESSERROR: // 首次的密码不足5个点密码重置
                patternView.setPattern(DisplayMode.DEFAULT);
                break;
            case CORRECT: // 显示提示
                showIndicator();
                patternView.setPattern(DisplayMode.DEFAULT);
                break;
            // A mismatch shows error mode and sets firstPattern to null, so the next drawing
            // starts the whole setup over as a new first pattern.
            case CONFIRMERROR: // 再次输入密码不同，提示错误
                patternView.setPattern(DisplayMode.ERROR);
                patternView.a(600L);
                firstPattern = null;
                lockIndicator.a();
                break;
            case CONFIRMCORRECT: // 密码输入完成
                // The order matters: saveGesturePattern sets firstPassword, which
                // submitSavedGesture then reads and sends.
                saveGesturePattern(pattern);
                patternView.setPattern(DisplayMode.DEFAULT);
                submitSavedGesture();
                break;
        }

    }

    /**
     * 显示确认图案后不同状态的 textMessage提示
     */
    private enum Status {
        /**
         * Each entry pairs a message string resource with a text colour; LESSERROR and
         * CONFIRMERROR use red, and the other three use grey.
         */
        DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5), // 开始状态
        CORRECT(R.string.create_gesture_correct, R.color.grey_a5a5a5), // 设置正确
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c), // 错误
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.grey_a5a5a5);
        private Status(int textRes, int colorRes) {
            this.textRes = textRes;
            this.colorRes = colorRes;
        }

        private int textRes;
        private int colorRes;
    }

    /**
     * 提交手势密码到服务端
     *
     * @param pattern
     */
    private void submitGestureLock(String pattern) {
        Logs.v("LockSettingActivity", ("发送请求开始"));

        YTRequestParams requestParams = new YTBaseRequestParams(0);
        // The pattern string is encrypted by PasswordEncryptor before it goes under LGN_PWD, and
        // it is sent with the device id, channel type and institution number.
        requestParams.put("LGN_PWD", PasswordEncryptor.encryptPassword(pattern));
        requestParams.put("DEVICE_ID", UserManager.getDeviceUuid(activity));
        requestParams.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());// 渠道类型
        requestParams.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo()); // 机构号

        // The same generated key is given both to the response handler and to the post call.
        String random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("install/loginSetGesture.do"),
                requestParams, new APPResponseHandler(random) {

                    @Override
                    public void onSuccess(Object response) {
                        // Without the plugin flag, the post-login flow continues; with it, an
                        // enabled event is posted and this screen finishes.
                        if (StringUtil.isEmpty(jumpFlag) || !jumpFlag.equals("LoginManagerPlugin")) {
                            LoginExpansionManager.getInstance().handlePostLogin(activity);
                        } else {
                            GestureLockSetEvent tevent = new GestureLockSetEvent();
                            tevent.enabled = true;
                            tevent.type = 9527;
                            EventBus.getDefault().post(tevent);
                            finish();
                        }
                        // These writes run in both branches, and refreshFromPrefs is called only
                        // after both keys are set, so the mode manager reloads with gesture on and
                        // fingerprint off.
                        SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getGestureKey(), true);// 手势默认开启
                        SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getFingerprintKey(), false);// 设置了手势，默认关闭了指纹
                        LoginModeManager.getInstance().refreshFromPrefs();// 重新刷新模式
                    }

                    // Failure always posts an event with enabled false and the server message in
                    // the gesture field, whatever the launch source, so a listener hears of the
                    // failure even when no dialog is shown.
                    @Override
                    public void onFailure(String code, String msg) {
                        // 设置失败，通知结果
                        GestureLockSetEvent tevent = new GestureLockSetEvent();
                        tevent.enabled = false;
                        tevent.type = 9527;
                        tevent.gesture = msg;
                        EventBus.getDefault().post(tevent);

                        // This one code is only logged; every other code shows the error dialog
                        // with the server message.
                        if ("security.sercret.empty".equals(code)) {
                            Logs.d("密钥", "" + msg);
                        } else {
                            showErrorDialog(code, msg);
                        }
                    }
                },
                random
        );

        Logs.v("LockSettingActivity", ("发送请求结束"));
    }


    /**
     * 功能: 弹窗提示
     */
    private void showErrorDialog(final String code, String msg) {
        String title = "温馨提示";
        String content = msg;
        String sureStr = "确定";
        dialog = new IosSureCancleDialog(this, title, content, sureStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (code != null && code.equals("005")) {
                    // 返回码 005 时清除登录状态
                    UserManager.getInstance().logout(activity);
                    // 重新跳转登录页面
                    Intent intent = BaseLoginActivity.resolveLoginIntent(GestureSettingActivity.this);
                    startActivity(intent);
                    activity.finish();
                }
            }
        }, 2);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 功能: 手势密码本地持久化
     *
     * @param pattern
     */
    private void saveGesturePattern(List<Cell> pattern) {

        // 图案密码
        byte[] bytes = LockPatternUtil.a(pattern);
        // The value from LockPatternUtil.a is stored under the key "GesturePassword" in ACache.
        cache.put("GesturePassword", bytes);

        // The string form joins the e() value of each cell in drawing order, with no separator.
        StringBuilder builder = new StringBuilder();
        if (pattern != null) {
            for (int i = 0; i < pattern.size(); i++) {
                builder.append(pattern.get(i).e());
            }
        }

        // For a null or empty pattern, neither firstPassword nor lock_key is written, so nothing
        // is submitted afterwards.
        if (pattern != null && pattern.size() > 0) {
            firstPassword = builder.toString();
            // 手势验证页（GestureShowActivity）按 lock_key 比对
            SharedPreferenceUtil.setInfoToShared("lock_key", firstPassword);
        }
    }

    /**
     * 功能: 快捷登录
     */
    private void quickLogin() {
        // The two remembered values are read from shared preferences; either may be absent, and
        // they are sent as they are.
        String u_name = SharedPreferenceUtil.getInfoFromShared("name_memory_acc");
        String cust_no = SharedPreferenceUtil.getInfoFromShared("custno_memory_acc");
        YTRequestParams yToken = new YTBaseRequestParams(0);
        yToken.put("CUST_NO", u_name);
        yToken.put("USER_NO", cust_no);
        String random = CryptoUtil.genRandomKey();

        // Success, failure and finish are only logged, so this request has no effect on the
        // screen.
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("login/quickLog.do"),
                yToken,
                new APPResponseHandler(random) {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Logs.v("LockSettingActivity", "手势" + errorMessage);
                    }


                    @Override
                    public void onSuccess(Object response) {
                        Logs.v("LockSettingActivity", "手势" + "onSuccess");
                    }

                    @Override
                    public void onFinish() {
                        Logs.v("LockSettingActivity", "手势" + "onFinish");
                    }
                },
                random
        );
    }

    /**
     * 功能:手势密码
     *
     */
    private void initPatternView() {
        // 本地初始化
        cache = ACache.getInstance(activity);
        // The same listener instance handles both the first drawing and the confirmation;
        // firstPattern tells them apart.
        patternView.setOnPatternListener(patternListener);
    }

    private void showIndicator() {
        // Only the CORRECT branch calls this, right after firstPattern is set, so the null check
        // is a guard that returns without touching the indicator.
        if (firstPattern == null) {
            return;
        }
        lockIndicator.setIndicator(firstPattern);
    }

    /**
     * 如果点击完成设置密码，则直接提交
     */
    private void submitSavedGesture() {
        // Nothing is sent when saveGesturePattern left firstPassword null or empty, for example
        // after an empty pattern.
        if (!StringUtil.isEmpty(firstPassword)) {
            submitGestureLock(firstPassword);
        }
    }


}
