/*
 * Base application that, in onCreate, stores itself in a static field and installs an
 * ExceptionReporter as the process-wide uncaught-exception handler. It then builds the activity
 * stack manager, starts ARouter, registers the generated route tables and finally stores the
 * subclass's configuration. Subclasses supply isDebug and initConfig and can add crash processors,
 * which the reporter runs in registration order.
 */
package com.brinevik.mobile.framework.app.application;

import android.app.Application;

import android.util.Log;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.framework.app.config.ConfigProvider;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用框架Application类，所有第三方应用应继承此类
 */
public abstract class YTBaseApplication extends Application {

    public static final String TAG = "BaseApplication";

    @KeepNotProguard
    public static YTBaseApplication mApp;

    public static YTBaseApplication getInstance() {
        return mApp;
    }

    protected ExceptionReporter exceptionReporter;
    protected YTActivityStackMgr activityStackMgr;
    private ConfigProvider configProvider;

    /**
     * 清除Activity栈
     */
    public void clearActivityStack() {
        if (activityStackMgr != null) {
            activityStackMgr.clear();
        }
    }

    /**
     * 获取Config
     *
     * @return ConfigProvider
     */
    public ConfigProvider getConfig() {
        // Also null if initConfig returned null, and in that case every later call throws.
        if (configProvider == null) {
            throw new IllegalStateException("应用配置信息空，请初始化应用配置");
        }
        return configProvider;
    }

    public abstract boolean isDebug();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything reached during the rest of onCreate, initConfig
        // included, can use getInstance.
        mApp = this;
        exceptionReporter = new ExceptionReporter(mApp);
        // The reporter was built just before this call, so it captured the handler that was
        // default until now and delegates to it after its own work.
        Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
        activityStackMgr = new YTActivityStackMgr(this);
        if (isDebug()) {
            // 开启调试模式
            ARouter.openDebug();
            // 开启以下日志，以了解更多路由初始化流程.
            ARouter.openLog();
        }
        // 初始化路由
        ARouter.init(this);
        // Must follow ARouter.init, because it adds groups to the router that init set up and
        // re-runs ARouter's after-init step.
        registerRouteGroups();
        // Runs last, so getConfig throws if reached from anywhere earlier in onCreate.
        configProvider = initConfig();
    }

    /**
     * 把 arouter-compiler 生成的路由表交给 ARouter（运行环境扫描不到 dex 中的路由表时也能路由）。
     * The library's own table (its interceptor service) comes too, and ARouter's after-init step
     * runs again so it finds that service; without it every navigation failed.
     */
    private void registerRouteGroups() {
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Root$$app").newInstance())
                    .loadInto(groups);
            // ARouter 自带的路由表（拦截器服务），页面跳转要用到
            ((IRouteRoot) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi").newInstance())
                    .loadInto(groups);
            // Each group class from both roots is instantiated reflectively and handed to ARouter.
            for (Class<? extends IRouteGroup> group : groups.values()) {
                ARouter.getInstance().addRouteGroup(group.newInstance());
            }
            // init 时表还未登记，取不到拦截器服务；登记后再做一次 ARouter 的 afterInit
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (Exception e) {
            // Any failure, such as a generated class not being found, is only logged, and onCreate
            // carries on to initConfig.
            Log.e(TAG, "register route groups", e);
        }
    }

    /**
     * 注册全局异常Process
     *
     * @param processor
     */
    protected void registerCrashProcessor(IExceptionProcessor processor) {
        exceptionReporter.addProcessor(processor);
    }

    public abstract ConfigProvider initConfig();
}
