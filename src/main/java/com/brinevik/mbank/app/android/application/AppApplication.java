/*
 * Sets up the app's libraries and services when the process starts: onCreate runs a fixed sequence
 * of init steps, each registering a configuration or listener with a framework singleton. Settings
 * come from getConfig() and from defaults, an AppConfigProvider read lazily from assets;
 * initConfig prefers a provider saved by the test configuration service. Server addresses go into
 * ServiceUrlManager early, because the H5 cache and offline package steps later read them back.
 * The static nested classes keep the application and answer framework callbacks for request
 * parameters, headers, the loading animation, push registration and SM encryption.
 */
package com.brinevik.mbank.app.android.application;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.mob.MobSDK;
import com.secidea.helper.NativeHelper;
import com.brinevik.android.widget.keyboard.YTKeyboardConfiguration;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.common.config.provider.ConfigService;
import com.brinevik.mobile.common.skin.framework.YTAppFramework;
import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.analytics.YTAnalytics;
import com.brinevik.mobile.component.analytics.application.AnalyticsBaseApplication;
import com.brinevik.mobile.component.analytics.click.AutoClickTracker;
import com.brinevik.mobile.component.analytics.crash.CrashTracker;
import com.brinevik.mobile.component.analytics.http.APPAnalyticsRestClient;
import com.brinevik.mobile.component.analytics.http.AppAnalyticsResponseHandler;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.mapsdk.SDKInitializer;
import com.brinevik.mobile.framework.app.application.IExceptionProcessor;
import com.brinevik.mobile.framework.app.config.ConfigProvider;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.h5cache.H5CacheConfig;
import com.brinevik.mobile.h5core.h5cache.H5CacheService;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;
import com.brinevik.mobile.h5core.offline.OfflineConfig;
import com.brinevik.mobile.h5core.offline.OfflineService;
import com.brinevik.mobile.h5core.offline.check.DefaultCheckService;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.SysDateManager;
import com.brinevik.mobile.network.http.APPResponseDecryptDelegate;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 应用的Application，初始化各项配置
 */
public class AppApplication extends AnalyticsBaseApplication {

    /** 默认配置（assets/app_config.properties），读一次 */
    private AppConfigProvider defaults;

    static {
        // Runs once, when the class is initialized. The methods it registered have Java bodies.
        NativeHelper.a(AppApplication.class, 8);
    }

    /**
     * Android calls attachBaseContext before onCreate, so anything set up there is available
     * here.
     */
    @Override
    public void onCreate() {
        // The base class's setup runs before any of this class's steps.
        super.onCreate();
        init();
        // Must come before initH5CacheConfig and initOfflineConfig, which build their URLs from
        // ServiceUrlManager.
        initServerConfig();
        initRequestConfig();
        initLoadingDialog();
        initImageLoaderConfig();
        initMapConfig();
        // The analytics id and key come only from the assets defaults, never from a test provider,
        // while the collect address comes from getConfig().
        initAnalyticsSDK(StringUtil.parseInt(defaults().getString("analytics.app.id"), 0),
                defaults().getString("analytics.app.key"), getConfig().getCollectBaseUrl());
        // Runs after initAnalyticsSDK has passed the config's analytics setting to YTAnalytics,
        // which the crash log upload check then reads.
        initCrashConfig();
        initKeyboardConfig();
        initH5CacheConfig();
        initOfflineConfig();
        initShareSDK();
        initXGpush();
        initExtend();
    }

    /**
     * Built on first call and then reused, so isDebug and initConfig can run before or during
     * onCreate and all read the same assets defaults.
     */
    private AppConfigProvider defaults() {
        if (defaults == null) {
            defaults = new AppConfigProvider(this);
        }
        return defaults;
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 初始化H5Cache配置
     * The cache's version file and block configs are under the resource address
     * (h5cache/R.version, h5cache/R/R.n.conf); the resources are the pages' own URLs. The setting
     * only switches interception; the test settings screen can turn it on later.
     */
    private void initH5CacheConfig() {
        // The cache service below is initialized and started whatever value this switch gets.
        YTWebViewManage.h5CacheSwitch(getConfig().isUseH5Cache());
        H5CacheConfig config = new H5CacheConfig.Builder(this)
                .checkBaseUrl(ServiceUrlManager.getResourceAbsUrl("h5cache"))
                .downloadBaseUrl(ServiceUrlManager.getResourceBaseUrl())
                .preCache(true)
                .writeDebugLogs(isDebug())
                .build();
        H5CacheService.getInstance().init(config);
        H5CacheService.getInstance().start();
    }

    /**
     * 初始化客户端的配置
     *
     */
    private void init() {
        // The debug flag passed here comes from the assets defaults through isDebug.
        YTAppFramework.init(this, isDebug());
    }

    /**
     * 初始化服务器相关配置
     */
    private void initServerConfig() {
        ServiceUrlManager.setServiceBaseUrl(getConfig().getServiceBaseUrl());
        ServiceUrlManager.setResourceBaseUrl(getConfig().getResourceBaseUrl());
        ServiceUrlManager.setCollectBaseUrl(getConfig().getCollectBaseUrl());
    }

    /**
     * 初始化离线包相关
     * Packages are listed by the gateway and serve pages under the resource address.
     */
    private void initOfflineConfig() {
        OfflineConfig config = new OfflineConfig.Builder(this)
                .remoteServerUrl(ServiceUrlManager.getResourceBaseUrl())
                .writeDebugLogs(isDebug())
                .build();
        // The package list URL is the service base address with
        // DefaultCheckService.DEFAULT_PACKAGE_INFO_URL appended, while package downloads use the
        // resource base address; the third argument is null.
        OfflineService.init(config, new DefaultCheckService(
                ServiceUrlManager.getServiceBaseUrl() + DefaultCheckService.DEFAULT_PACKAGE_INFO_URL), null);
        OfflineService.start();
    }

    /**
     * 初始化Image相关
     */
    private void initImageLoaderConfig() {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving decoded image memory
        // at the cost of transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3; the disk cache holds 50 * 1024
        // * 1024 = 52,428,800 bytes; LIFO makes the most recently queued image load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化加载对话框
     */
    private void initLoadingDialog() {
        // The loading dialog gets each spinner animation through LoadingAnimatorInitializer, which
        // calls createAnimParam.
        YTLoadingDialog.setLoadingInitListener(new LoadingAnimatorInitializer(this));
    }

    /**
     * 初始化地图相关配置
     */
    private void initMapConfig() {
        SDKInitializer.initialize(this);
    }

    /**
     * 初始化工程相关插件配置
     */
    protected void initExtend() {
        // 页面插件都登记在插件清单 res/xml/h5_plugins.xml 中，由容器加载；本工程没有另外的插件配置
    }

    /**
     * 初始化Crash Config
     */
    private void initCrashConfig() {
        // 崩溃写入日志文件；上次留下的日志在统计开启时上送
        registerCrashProcessor(new IExceptionProcessor() {
            @Override
            public boolean onProcess(Throwable throwable) {
                CrashTracker.getInstance().saveCrashInfo2File(throwable, new Date());
                return false;
            }
        });
        if (YTAnalytics.getAnalyticsSwitch()) {
            CrashTracker.getInstance().sendCrashLog();
        }
    }

    /**
     * 用于初始化AnalyticsSDK 的 App AppId,AppKey,server address
     */
    private void initAnalyticsSDK(int appId, String appKey, String serverAddress) {
        YTAnalytics.useAnalyticsSwith(getConfig().isUseAnalytics());
        // The numeric id is stored as text, e.g. 0 becomes "0"; a null key is stored as an empty
        // string.
        AnalyticsConfig.CHANNEL_ID = String.valueOf(appId);
        AnalyticsConfig.BANK_CODE = appKey == null ? "" : appKey;
        // This sets the collect address again, with the value onCreate passed in.
        ServiceUrlManager.setCollectBaseUrl(serverAddress);
        // Outgoing analytics data is encrypted, and analytics responses decrypted, by the SM
        // delegates declared below.
        APPAnalyticsRestClient.setEncryptDelegate(new AnalyticsSmEncryptDelegate(this));
        AppAnalyticsResponseHandler.setDecryptDelegate(new ResponseSmDecryptDelegate(this));
        AutoClickTracker.getInstance().startService(this);
    }

    /**
     * 初始化腾讯信鸽推送配置
     */
    private void initXGpush() {
        // The callback only logs the outcome and the device token; nothing is stored.
        XGPushManager.registerPush(this, new PushRegisterCallback(this));
    }

    /**
     * 初始化appClent业务通讯接口
     */
    private void initRequestConfig() {
        // Login and session URLs come from APPRestClient itself; only the gateway switch comes
        // from config.
        APPRestClient.setGatewayInfo(APPRestClient.getLoginURL(), APPRestClient.getCrateSessionURL(),
                getConfig().isUseGateway());
        APPRestClient.setEncryptionAlgorithm(getConfig().getUseCryptoType());
        APPRestClient.setHeadParamsInitListener(new HeadParamsInitListener(this));
        YTBaseRequestParams.setParamsInitListener(new CommonParamsInitListener(this));
        // App responses get their own ResponseSmDecryptDelegate instance, separate from the one
        // given to analytics.
        APPResponseHandler.setDecryptDelegate(new ResponseSmDecryptDelegate(this));
    }

    /**
     * 自定义ShareSDK分享配置
     */
    private void initShareSDK() {
        MobSDK.init(this);
    }

    /**
     * 配置系统默认Parameter
     */
    final Map getCommonParams() {
        // A new map on each call, so REQ_TIME is the time of that call: 14 digits from year to
        // second in the device's time zone, with Locale.CHINA affecting only the formatting
        // locale.
        Map<String, Object> data = new HashMap<>();
        data.put("REQ_TIME", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        data.put("CLIENT_NO", AndroidUtil.getDeviceUUID(this));
        data.put("CLIENT_TYPE", "A");
        data.put("CLIENT_OS", "A");
        data.put("CLIENT_INFO", Build.BRAND + " " + Build.MODEL);
        data.put("CLIENT_VER_NO", AndroidUtil.getAppVersion(this));
        data.put("INCORP_NO", getConfig().getInCorpNo());
        data.put("CHNL_TYPE", getConfig().getBizChannel());
        return data;
    }

    /**
     * 配置系统默认头部HTTP-Head
     */
    final Map getHeadParams() {
        Map<String, Object> head = new HashMap<>();
        // The offset is read at call time, so each header map carries its value at that moment.
        head.put("H_TIME_OFFSET", SysDateManager.H_TIME_OFFSET);
        return head;
    }

    /**
     * 初始化键盘配置
     */
    private void initKeyboardConfig() {
        // Every YTSafeKeyboard checks for this configuration in its constructor.
        YTSafeKeyboard.init(YTKeyboardConfiguration.createDefault(this));
    }

    /**
     * 动画初始化
     */
    final Animator createAnimParam(ImageView iv) {
        // One full 0 to 360 degree turn each 1000 ms, repeated without end until the animator is
        // cancelled.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv, "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The listener adds nothing beyond AnimatorListenerAdapter, since its onAnimationEnd only
        // calls super.
        animator.addListener(new LoadingAnimationEndListener(this));
        return animator;
    }

    /**
     * 是否为调试模式
     */
    @Override
    public boolean isDebug() {
        // Read from the assets defaults only, so the test configuration provider cannot change the
        // debug flag.
        return defaults().getBoolean("debug");
    }

    /**
     * 初始化App的必要配置
     * 注意，APP ID 和 APP KEY的配置
     */
    @Override
    public ConfigProvider initConfig() {
        // 测试配置页保存过的配置优先，否则使用 assets 中的默认配置
        ConfigService configService = (ConfigService) ARouter.getInstance().build("/testconfig/service").navigation();
        // If ARouter finds no service at that path, or the service has no provider, the assets
        // defaults are returned.
        ConfigProvider provider = configService == null ? null : configService.getConfigProvider();
        return provider != null ? provider : defaults();
    }

    /**
     * 腾讯信鸽推送注册回调
     */
    static class PushRegisterCallback
        implements XGIOperateCallback {

        final AppApplication application;

        PushRegisterCallback(AppApplication application) {
            this.application = application;
        }

        @Override
        public void onFail(Object data, int flag, String msg) {
            Logs.d("TPush", "注册失败，错误码：" + flag + ",错误信息：" + msg
                    + "==设备token为===" + data);
        }

        @Override
        public void onSuccess(Object data, int flag) {
            Logs.d("TPush", "注册成功，设备token为：" + data);
        }
    }

    //动画样式配置
    static class LoadingAnimatorInitializer implements YTLoadingDialog.ILoadingInitAnimator {

        final AppApplication application;

        LoadingAnimatorInitializer(AppApplication application) {
            this.application = application;
        }

        @Override
        public Animator createAnimator(ImageView iv) {
            // The loading dialog gets its Animator from createAnimParam, one per ImageView
            // passed.
            return application.createAnimParam(iv);
        }
    }

    static class LoadingAnimationEndListener extends AnimatorListenerAdapter {

        final AppApplication application;

        LoadingAnimationEndListener(AppApplication application) {
            super();
            this.application = application;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
        }
    }

    //公共请求参数配置
    static class CommonParamsInitListener implements YTBaseRequestParams.OnParamsInitListener {

        final AppApplication application;

        CommonParamsInitListener(AppApplication application) {
            this.application = application;
        }

        @Override
        public Map<String, Object> onAddCommonParams() {
            // Every request's common parameters come from getCommonParams; the raw Map is
            // returned unchecked.
            return application.getCommonParams();
        }
    }

    //HTTP Head Params
    static class HeadParamsInitListener implements APPRestClient.OnHeadParamsInitListener {

        final AppApplication application;

        HeadParamsInitListener(AppApplication application) {
            this.application = application;
        }

        @Override
        public Map<String, Object> onAddHeadParams() {
            // Every request's header values come from getHeadParams; the raw Map is returned
            // unchecked.
            return application.getHeadParams();
        }
    }

    //统计数据国密加密
    static class AnalyticsSmEncryptDelegate implements APPAnalyticsRestClient.EncryptDelegate {

        final AppApplication application;

        AnalyticsSmEncryptDelegate(AppApplication application) {
            this.application = application;
        }

        @Override
        public String getEncryptString(final String srcString, final String plainKey) {
            // Encrypts with CryptoUtil's SM routine, passing the inherited static mApp as the
            // context.
            return CryptoUtil.encryptDataWithSM(AppApplication.mApp, srcString, plainKey);
        }
    }

    //响应数据国密解密
    static class ResponseSmDecryptDelegate implements APPResponseDecryptDelegate {

        final AppApplication application;

        ResponseSmDecryptDelegate(AppApplication application) {
            this.application = application;
        }

        @Override
        public String getDecryptString(final String srcString, final String plainKey) {
            // The SM decryption counterpart, with the same context and the same argument order.
            return CryptoUtil.decryptDataWithSM(AppApplication.mApp, srcString, plainKey);
        }
    }

}
