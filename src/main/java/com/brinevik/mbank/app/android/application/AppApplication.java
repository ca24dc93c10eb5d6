package com.brinevik.mbank.app.android.application;

import android.animation.Animator;
import android.content.Context;
import android.widget.ImageView;

import com.secidea.helper.NativeHelper;
import com.brinevik.mobile.component.analytics.application.AnalyticsBaseApplication;
import com.brinevik.mobile.framework.app.config.ConfigProvider;

import java.util.Map;

/**
 * 应用的Application，初始化各项配置；方法实现在native库中
 */
public class AppApplication extends AnalyticsBaseApplication {

    static {
        // The library must be loaded before the call below and before any native method of this
        // class runs; otherwise those calls throw UnsatisfiedLinkError.
        System.loadLibrary("secidea");
        // Runs once, when the class is initialized.
        NativeHelper.a(AppApplication.class, 8);
    }

    /**
     * The body comes from the native library. Android calls attachBaseContext before onCreate, so
     * anything set up there is available here.
     */
    @Override
    public native void onCreate();

    @Override
    protected native void attachBaseContext(final Context base);

    /**
     * 初始化H5Cache配置
     */
    private native void initH5CacheConfig();

    /**
     * 初始化客户端的配置
     *
     */
    private native void init();

    /**
     * 初始化服务器相关配置
     */
    private native void initServerConfig();

    /**
     * 初始化离线包相关
     */
    private native void initOfflineConfig();

    /**
     * 初始化Image相关
     */
    private native void initImageLoaderConfig();

    /**
     * 初始化加载对话框
     */
    private native void initLoadingDialog();

    /**
     * 初始化地图相关配置
     */
    private native void initMapConfig();

    /**
     * 初始化工程相关插件配置
     */
    protected native void initExtend();

    /**
     * 初始化Crash Config
     */
    private native void initCrashConfig();

    /**
     * 用于初始化AnalyticsSDK 的 App AppId,AppKey,server address
     */
    private native void initAnalyticsSDK(int appId, String appKey, String serverAddress);

    /**
     * 初始化腾讯信鸽推送配置
     */
    private native void initXGpush();

    /**
     * 初始化appClent业务通讯接口
     */
    private native void initRequestConfig();

    /**
     * 自定义ShareSDK分享配置
     */
    private native void initShareSDK();

    /**
     * 配置系统默认Parameter
     */
    final native Map getCommonParams();

    /**
     * 配置系统默认头部HTTP-Head
     */
    final native Map getHeadParams();

    /**
     * 初始化键盘配置
     */
    private native void initKeyboardConfig();

    /**
     * 动画初始化
     */
    final native Animator createAnimParam(ImageView iv);

    /**
     * 是否为调试模式
     */
    @Override
    public native boolean isDebug();

    /**
     * 初始化App的必要配置
     * 注意，APP ID 和 APP KEY的配置
     */
    @Override
    public native ConfigProvider initConfig();

}
