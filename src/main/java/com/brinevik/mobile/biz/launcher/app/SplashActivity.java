/*
 * Drives app start-up. It first shows a privacy-agreement dialog on first run, then gets phone and
 * storage permissions. Next it runs a key handshake while the splash image is shown, then loads
 * server configuration. Only after the configuration has loaded does it start the splash
 * countdown, which leads to MainActivity, or to GuideActivity when the stored app version differs
 * from the current one. A tap on the splash can instead open MainActivity with an ad link; the
 * linkOpened flag and a fast-double-click check stop the timer and the tap from both navigating.
 * Permission results come back as PermissonResultEvent, tied to this instance by hashCode(). It
 * also registers the common request fields that buildCommonParams supplies.
 */
package com.brinevik.mobile.biz.launcher.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.biz.bankbranch.util.AresTreeMannager;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.app.main.MainActivity;
import com.brinevik.mobile.biz.launcher.app.main.PdfReadViewActivity;
import com.brinevik.mobile.biz.launcher.listener.OnDialogFragmentClickListener;
import com.brinevik.mobile.biz.launcher.widge.PrivacyAgreementFragmentDialog;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.function.banner.BannerManage;
import com.brinevik.mobile.common.function.bigclass.BigClassManager;
import com.brinevik.mobile.common.function.cacheconfig.ConfigManager;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.splash.SplashViewManager;
import com.brinevik.mobile.common.function.util.FastDoubleClickUtil;
import com.brinevik.mobile.common.skin.SkinManager;
import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.consts.YTInitConstans;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.h5cache.H5CacheService;
import com.brinevik.mobile.network.http.HandshakeManager;
import com.brinevik.mobile.network.param.YTBaseRequestParams;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 启动页
 */
public class SplashActivity extends YTBaseActivity {
    /**
     * Static, so it outlives any one instance; showSplashView sets it, and onDestroy clears it so
     * a later launch does not use a stale view.
     */
    private static SplashViewManager.BaseSplashView splashView;
    private RelativeLayout splashLayout;
    /**
     * Set when a tap on the splash opens the ad link; the countdown's stop listener then does
     * nothing, so MainActivity is not started twice.
     */
    private boolean linkOpened; // 广告链接是否已打开

    String isFirstOpen = SharedPreferenceUtil.getInfoFromShared("isFirstOpenApp");
    private String serviceHotline = "90000";

    private IosSureCancleDialog callDialog;
    private IosSureCancleDialog permissionDialog;

    private String versionSwitch;


    /**
     * splash展示时间
     */
    private int splashSeconds = 3;

    /**
     * 控件初始化
     */
    @Override
    protected void initGui() {
        // Called from initGui, so the flag is set as soon as the splash screen builds its views.
        YTInitConstans.setAppInit(true);
        splashLayout = findViewById(R.id.rlayoutSplash);

        // Both steps run before initData; setFullScreen changes the window's system UI flags.
        bypassHiddenApiWarning();
        setFullScreen();
    }

    @Override
    protected void initAction() {
    }

    /**
     * 启动流程控制
     */
    @Override
    protected void initData() {
        // Stored value, or "1" when nothing is stored.
        versionSwitch = SharedPreferenceUtil.getInfoFromShared("versionSwitch", "1");

        // If another activity already sits below this one in the task, the splash closes and the
        // start-up flow is skipped.
        if (!SplashActivity.this.isTaskRoot()) {
            finish();
            return;
        }

        /**
         * 判断用户是否同意隐私协议弹窗
         */
        if (SharedPreferenceUtil.getInfoFromShared("shouldShowAgreePrivary", true)) {
            // Shown while the stored flag is missing or true; confirming the dialog stores false,
            // so later launches go straight to requestPhonePermissions.
            showPrivacyDialog();
        } else {
            // 请求权限
            requestPhonePermissions();
        }

        // 请求加入公用请求头参数
        YTBaseRequestParams.setParamsInitListener(new YTBaseRequestParams.OnParamsInitListener() {
            // Gives YTBaseRequestParams a callback that builds a fresh map through
            // buildCommonParams each time it asks for common fields, so REQ_TIME reflects the
            // moment of that call.
            @Override
            public Map<String, Object> onAddCommonParams() {
                return buildCommonParams();
            }
        });
    }

    /**
     * 请求手机权限
     */
    private void requestPhonePermissions() {
        // The same three permissions are checked again in startNextActivity before leaving the
        // splash.
        final String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // If all three are already granted, the handshake starts at once. Otherwise
        // PermissionActivity is launched with request code 1, and the result arrives in
        // onPermissonResultEvent.
        if (PermissionActivity.hasPermissions(this, permissions)) {
            // 已拥有权限，请求密钥
            handshake();
        } else {
            // 请求权限
            PermissionActivity.requestPermissionForActivity(this, true,
                    1, permissions,
                    getString(R.string.permissions_read_phone_state_and_write_external), hashCode());
        }
    }

    /**
     * 初始化密钥
     */
    private void handshake() {
        Logs.d("HandshakeManager", "开始交换秘钥");
        showSplashView();
        // Shows the splash view first, so splashView exists before loadConfig later calls
        // startSplashAd.
        HandshakeManager.getInstance().handShake(getApplication(), "1000", new HandshakeManager.IHandshakeListener() {
            @Override
            public void onFinish(boolean isSuccess, String responseCode, String errorMessage) {
                // A failed handshake is only logged. Start-up still goes on to loadConfig, so the
                // app is not stuck on the splash.
                if (!isSuccess) {
                    Logs.d("HandshakeManager", "启动秘钥获取失败" + errorMessage);
                }
                loadConfig(); // 加载后台配置信息
            }
        });
    }

    /**
     * 延时跳转
     */
    private void startNextActivity() {
        Logs.d("hahaha", "delayedStartActivity");
        // Below Android 6.0, permissions are granted at install time, so cond stays true. From 6.0
        // up, all three must currently be granted.
        boolean cond = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)           //android 6.0动态权限适配
        {
            cond = (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)     //状态权限
                    == PackageManager.PERMISSION_GRANTED)
                    && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
                    && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
        }
        if (cond) {
            // Null on first install. Then the comparison below fails and the guide page is shown.
            String lastVersion = SharedPreferenceUtil.getInfoFromShared("name_app_version");
            String currentVersion = AndroidUtil.getAppVersion(activity);

            //版本未变化时直接进入首页
            if (lastVersion != null && lastVersion.equals(currentVersion)) {
                // Same stored and current version: the guide is skipped.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            } else {
                //首次安装,或者版本更新,记录新的版本，并启动引导页
                SharedPreferenceUtil.setInfoToShared("name_app_version", currentVersion);
                // First run or a different version: the current version is saved first, so the
                // guide shows only once per version.
                Intent intent = new Intent(activity, GuideActivity.class);
                activity.startActivity(intent);
            }
            // Reached only when cond is true; without the permissions the splash stays open.
            finish();
        }

    }

    /**
     * 加载后台配置信息
     */
    private void loadConfig() {
        reportAnalytics(); // 埋点
        // Analytics values are gathered first. Every step below runs only after the config list
        // has loaded, so the splash countdown cannot start before then.
        ConfigManager.getInstance().fetchConfigList(new ConfigManager.LoadConfigCallback() {
            @Override
            public void onConfigLoaded() {
                // Starts the H5 cache, skin, splash-image, menu, banner, business-class,
                // privacy-agreement and area-tree loads one after another, without waiting for any
                // of them to finish.
                H5CacheService.getInstance().start();
                SkinManager.getInstance(activity).loadPushSkin();  //皮肤，热更新
                //开始加载开机启动页的数据
                SplashViewManager.getInstance().loadSplash(activity, "SP");
                DynamicMenuManage.getInstance(activity).loadMenus("menu.json", "MN", null); // 九宫格
                BannerManage.getInstance(activity).loadBanners("banner.json", "BN", null); // banners
                BigClassManager.getInstance(activity).requestBigClass(); // 业务大类
                BigClassManager.getInstance(activity).requestPrivacyAgreement("XY"); // 隐私协议
                AresTreeMannager.getInstance().refreshAreaTree(); // 地区树
                // Comes last in this callback, so navigation is driven by the countdown only after
                // the other loads have been started.
                startSplashAd();
            }
        });
    }


    /**
     * 设置Splash图片,显示splash信息. 处理splash自动关闭后回调.
     */
    private void startSplashAd() {
        if (splashView == null) return;
        // When the countdown ends, startNextActivity runs unless a fast repeat event is detected
        // or the ad link has already been opened.
        splashView.setOnStopListener(new SplashViewManager.OnStopListener() {
            @Override
            public void onStop() {
                // 图片倒计时结束 启动下一页
                if (!FastDoubleClickUtil.isFastDoubleClick()
                        && !linkOpened) {
                    startNextActivity();
                    Logs.i("hahaha", "onStoped");
                }
            }
        });
        // Timing begins only after the stop listener is set, so the end of the countdown is not
        // missed.
        splashView.start2(); // 开启计时

        // 点击事件
        splashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String link = SplashViewManager.getInstance().getLinkUrl2();
                Logs.d("link", "============" + link);
                // A tap navigates only when SplashViewManager has a non-empty link URL; otherwise
                // tapping does nothing and the countdown continues.
                if (!StringUtil.isEmpty(link) && !FastDoubleClickUtil.isFastDoubleClick() && !linkOpened) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("adLink", link);
                    Logs.d("link", "======333======" + link);
                    startActivity(intent);
                    finish();
                    // Set after finish(), so a countdown that ends later sees the link as opened
                    // and does not start a second activity.
                    linkOpened = true;
                }
            }
        });
    }

    /**
     * 显示指定布局.
     */
    private void showSplashView() {
        Logs.i("hahaha", "checkFinishStatus=======2");
        // Replaces the static splashView with a new view that uses R.drawable.splash_bg.
        splashView = SplashViewManager.getInstance().getSplashView(activity, R.drawable.splash_bg);
        // Removing the view before adding it keeps addView from being given a view that is already
        // a child of splashLayout.
        splashLayout.removeView(splashView.getView());
        splashLayout.addView(splashView.getView());
    }

    /**
     * 构造公有参数.
     *
     * @return 封装好的数据
     */
    private Map<String, Object> buildCommonParams() {
        // A new formatter for each call gives a 14-digit year-to-second timestamp, and no instance
        // is shared between threads.
        final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Map<String, Object> data = new HashMap();

        data.put("REQ_TIME",
                DATE_FORMAT.format(new Date(System.currentTimeMillis()))); // 请求时间
        data.put("CLIENT_NO",
                UserManager.getDeviceUuid(getApplicationContext()));// 终端ID
        data.put("CLIENT_TYPE", "A");  // 移动终端, 固定为A
        data.put("CLIENT_OS", "A");    // 终端操作系统, A安卓
        data.put("CLIENT_INFO", Build.BRAND + " " + Build.MODEL); // 手机品牌型号
        data.put("CLIENT_VER_NO", AndroidUtil.getAppVersion(getApplicationContext())); // APP软件版本号
        data.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo()); // 机构号
        // The organisation level is the stored villageIncorpCode only when the institution number
        // is "002"; for any other number it is "000000".
        data.put("INCORP_ORG", "002".equals(YTBaseApplication.getInstance().getConfig().getInCorpNo()) ?
                SharedPreferenceUtil.getInfoFromShared("villageIncorpCode") : "000000"); // 机构层级
        data.put("CHNL_TYPE", "EM"); // 渠道号
        return data;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_splash;
    }

    /**
     * --------------------------------------------------------------------APP生命周期--------------------------------------------------------------------
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logs.d("hahaha", "======Splash======onPause===" + System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logs.d("hahaha", "======Splash======onStop===" + System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logs.d("hahaha", "======Splash======onDestroy===" + System.currentTimeMillis());
        // Clears the static reference so the splash image is no longer held after the activity is
        // gone.
        splashView = null;

        //尝试释放启动页图
        System.gc();
    }


    /**
     * 通过反射关闭隐藏API警告弹窗.
     */
    private void bypassHiddenApiWarning() {
        try {
            //尝试反射
            Class mClazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor mConstructor = mClazz.getDeclaredConstructor(String.class);
            mConstructor.setAccessible(true);
        } catch (Exception e) {
        }
        //尝试绕过api警告
        try {
            // Gets the current ActivityThread object through its static currentActivityThread
            // method; invoke(null) works because that method is static.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz
                    .getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            // Sets mHiddenApiWarningShown to true on the current ActivityThread.
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception ex) {
        }
    }

    /**
     * 全屏启动页
     */
    private void setFullScreen() {
        // Below KitKat, the full-screen flag is set on the decor view. From KitKat on, the window
        // attributes get hide-navigation together with immersive mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
        }
    }

    /**
     * 埋点上报
     */
    private void reportAnalytics() {
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("mt", "3");
        commonParams.put("bc", YTBaseApplication.getInstance().getConfig().getInCorpNo()); // 法人号
        commonParams.put("ci", YTBaseApplication.getInstance().getConfig().getBizChannel()); // 渠道号
        commonParams.put("nw", AndroidUtil.getNetworkType(activity)); // 网络类型
        commonParams.put("nwn", AndroidUtil.getWifiName(activity)); // wifi名称
        // Elapsed milliseconds since the start-up and client-load marks in AnalyticsConfig,
        // written as decimal strings.
        commonParams.put("sdt", "" + (System.currentTimeMillis() - AnalyticsConfig.START_TIME)); // 总启动时间
        commonParams.put("cld", "" + (System.currentTimeMillis() - AnalyticsConfig.CLI_LOAD_END_TIME)); // 客户端业务加载时间
        commonParams.put("cn", AndroidUtil.getProvidersName(activity)); //运营商
        commonParams.put("ij", AndroidUtil.isSystemRoot() ? "1" : "0"); // 是否root
        commonParams.put("crt", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())); //创建时间
        Logs.d("analytices", "----------");
    }

    /**
     * 隐私政策对话框
     */
    private void showPrivacyDialog() {
        final PrivacyAgreementFragmentDialog dialog =
                PrivacyAgreementFragmentDialog.newInstance(null);
        // The dialog cannot be dismissed with back or an outside touch, so the user has to pick
        // one of its buttons.
        dialog.show(getSupportFragmentManager(), "dialogFragment");
        dialog.setCancelable(false);
        dialog.setClickListener(new OnDialogFragmentClickListener() {
            @Override
            public void onConfirm() {
                // Permissions are requested before the flag is saved, but the flag is saved in the
                // same click, so the dialog is not shown again on the next launch.
                dialog.dismiss();
                requestPhonePermissions(); // 请求权限
                SharedPreferenceUtil.setInfoToShared("shouldShowAgreePrivary", false);
            }

            @Override
            public void onCancel() {
                // Declining does not close the dialog; it starts the hotline-call flow instead.
                requestCallPermission();
            }

            @Override
            public void onNeutralClick() {
                String pdfPath = getCacheDir() + File.separator
                        + "pdf" + File.separator;
                // Prefers a privacy PDF cached under the app's cache directory in a pdf folder;
                // when that file is missing, a bundled asset HTML page opens in the H5 WebView
                // instead.
                if (new File(pdfPath + "ysxy.pdf").exists()) {
                    //查看协议
                    Intent intent = new Intent(activity, PdfReadViewActivity.class);
                    intent.putExtra("url", pdfPath + "ysxy.pdf");
                    intent.putExtra("title", "隐私协议");
                    intent.putExtra("type", "2");
                    activity.startActivity(intent);
                } else {
                    // 打开预置 H5 页面
                    ARouter.getInstance().build("/h5/WebViewActivity")
                            .withString("URL", "file:///android_asset/WRPrivacyGuardDetail.html")
                            .withString("jumpflag", "WRPrivacy")
                            .navigation();
                }
            }

            @Override
            public void onDismissClick() {
                // Opens a separate bundled protocol page through the same WebView route.
                ARouter.getInstance().build("/h5/WebViewActivity")
                        .withString("URL", "file:///android_asset/WRProtocal.html")
                        .withString("jumpflag", "WRProtocal")
                        .navigation();
            }
        });
    }

    /**
     * 权限回调
     *
     * @param event
     */
    @Subscribe
    public void onPermissonResultEvent(final PermissonResultEvent event) {
        // Events from permission requests of other instances are ignored; only requests sent with
        // this activity's hashCode() are handled.
        if (event.mHashcode != hashCode()) return;
        if (event.mResutCode == PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC) {
            // Only request code 1, the phone and storage set, is acted on here.
            if (1 == event.mRequsetCode) {
                // 权限允许
                handshake();
            }
        } else if (event.mResutCode == PermissionActivity.RESULT_CODE_PERMISSIONS_FAIL) {
            // On refusal, the dialog offers either to ask again, which calls
            // requestPhonePermissions, or to cancel, which closes the app's splash.
            if (1 == event.mRequsetCode) {
                // 拒绝了权限，提醒
                permissionDialog = new IosSureCancleDialog(activity, "温馨提示",
                        "应用必需权限，否则将影响应用的运行",
                        activity.getString(R.string.permission_grant), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                        requestPhonePermissions();
                    }
                },
                        activity.getString(R.string.button_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                        finish();
                    }
                }, 0);
                // Touching outside does not close it, so the user must choose one of the two
                // buttons.
                permissionDialog.setCanceledOnTouchOutside(false);
                if (!permissionDialog.isShowing()) {
                    permissionDialog.show();
                }
            }
        }
    }

    /**
     * 客服对话框
     */
    private void showCallDialog(Context context, final String phone) {
        // Shows the phone number as the message. "Yes" dials it, and "No" only closes the dialog.
        callDialog = new IosSureCancleDialog(this,
                "是否拨号？", phone, "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
                callHotline();
            }
        }, "否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        }, 0);
        // The dialog is built just above, so this check only stops show from being called on a
        // dialog that is already showing.
        if (!callDialog.isShowing()) {
            callDialog.show();
        }
        callDialog.setCancelable(false);
    }


    /**
     * 拨打电话权限
     */
    private static final String[] callPhonePermissions = new String[]{Manifest.permission.CALL_PHONE};

    private void callHotline() {
        // ACTION_CALL starts dialing right away instead of opening the dialer, which is why the
        // CALL_PHONE permission is checked first.
        Uri telUri = Uri.parse("tel:" + serviceHotline);
        Intent it = new Intent(Intent.ACTION_CALL, telUri);
        startActivity(it);
    }

    /**
     * 请求电话权限
     */
    public void requestCallPermission() {
        // serviceHotline starts as a non-null field value, so the flow continues unless it is
        // later set to null.
        if (serviceHotline == null) return;

        // With the permission granted, the confirm dialog is shown. Without it, the permission is
        // requested with request code 3.
        if (PermissionActivity.hasPermissions(this, callPhonePermissions)) {
            showCallDialog(this, serviceHotline);
        } else {
            // 没有获取到权限，请求
            PermissionActivity.requestPermissionForActivity(this, true,
                    3,
                    callPhonePermissions, getString(R.string.permissions_call_phone),
                    hashCode());
        }
    }

}
