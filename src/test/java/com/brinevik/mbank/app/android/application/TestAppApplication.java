package com.brinevik.mbank.app.android.application;

import android.content.SharedPreferences;
import android.support.v4.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.common.function.bigclass.BigClassManager;
import com.brinevik.mobile.common.function.util.FastDoubleClickUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.h5core.offline.OfflineService;
import com.brinevik.mobile.h5core.offline.loader.LoadedPackageRecord;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import gateway.GatewayServer;

/**
 * The host's part of a process start, for the tests and the README's start: Robolectric creates
 * this Application (Test + the manifest's Application, same package) in place of AppApplication.
 * Before the app's own start it brings the gateway stand-in up on a free port of 127.0.0.1 and
 * saves its address through the test settings that {@code initConfig} reads (the other settings as
 * the settings file gives them); it stops the stand-in when the host ends the Application.
 * Robolectric keeps the app's statics from one test to the next, where a device would start a new
 * process: ARouter, the offline-package service, the product-class manager (which keeps the
 * first Application it is given), the file provider's folders and the double-tap guard are set
 * back before each start.
 */
public class TestAppApplication extends AppApplication {
    public GatewayServer gateway;

    @Override
    public void onCreate() {
        try {
            gateway = new GatewayServer(0).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AppConfigProvider file = new AppConfigProvider(this);
        SharedPreferences.Editor settings = getSharedPreferences("YT_SHARED_PREFERENCE", MODE_PRIVATE).edit();
        settings.putString("SERVICE_URL", gateway.getServiceBaseUrl())
                .putString("RESOURCE_URL", gateway.getResourceBaseUrl())
                .putString("COLLECT_URL", gateway.getBaseUrl() + "/collect")
                .putString("BIZ_CHANNEL", file.getBizChannel())
                .putString("APP_CHANNEL", file.getAppChannel())
                .putString("INCORP_NO", file.getInCorpNo())
                .putString("USE_CRYPTO_TYPE", file.getUseCryptoType())
                .putBoolean("USE_ANALYTICS", file.isUseAnalytics())
                .putBoolean("USE_H5_CACHE", file.isUseH5Cache())
                .putBoolean("USE_GATEWAY", file.isUseGateway())
                .putBoolean("INIT_CONFIG", true).commit();
        if (YTBaseApplication.getInstance() != null) {
            ARouter.getInstance().destroy(); // lets ARouter.init take this Application
        }
        try {
            for (String name : new String[]{"engine", "checkService", "pushService"}) {
                clear(OfflineService.class, name);
            }
            clear(LoadedPackageRecord.class, "dbHelper");
            clear(BigClassManager.class, "instance");
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field lastTap = FastDoubleClickUtil.class.getDeclaredField("last");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        gateway.stop();
        super.onTerminate();
    }

    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
