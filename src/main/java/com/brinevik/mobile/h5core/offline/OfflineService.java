/*
 * Static entry point holding a single OfflineEngine plus optional check and push services. init
 * must run first and only once: it builds the engine and registers it as listener on each service
 * given. start then starts the check service, while startWithPreset first unzips bundled packages
 * on a worker thread and calls start on the main thread. loadUrlAysn runs engine.loadPackage on a
 * new thread and posts the result code to the main looper.
 */
package com.brinevik.mobile.h5core.offline;

import android.os.Handler;
import android.os.Looper;

import com.brinevik.mobile.h5core.offline.check.ICheckService;
import com.brinevik.mobile.h5core.offline.push.IPushService;

import java.io.InputStream;
import java.util.List;

public class OfflineService {

    /**
     * Set once by init and never cleared, so a second init in the same process throws.
     */
    private static OfflineEngine engine;
    private static ICheckService checkService;
    private static IPushService pushService;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread, whichever thread
     * posts them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OfflineEngine getEngine() {
        if (engine == null) {
            throw new IllegalArgumentException("离线包服务未初始化");
        }
        return engine;
    }

    public static void init(OfflineConfig config, ICheckService checkService, IPushService pushService) {
        if (engine != null) {
            throw new IllegalArgumentException("离线包重复初始化");
        }
        if (config == null) {
            throw new IllegalArgumentException("离线包配置参数为空");
        }
        engine = new OfflineEngine(config);
        if (checkService != null) {
            OfflineService.checkService = checkService;
            OfflineService.checkService.registerCheckListener(engine);
        }
        if (pushService != null) {
            OfflineService.pushService = pushService;
            OfflineService.pushService.registerPushListener(engine);
        }
    }


    /**
     * 从离线包中加载资源返回了InputStream应该在使用完后做关闭处理
     *
     * @param url 要加载的远程资源地址
     * @return 离线包中取出的资源, 有任何加载错误则返回null
     */
    public static InputStream loadResource(String url) {
        // Returns null while package info is not ready, when the path leaves the cache
        // directories, or when the disk loader finds nothing.
        return engine.loadResource(url);
    }

    /**
     * 在子线程中加载指定编号的离线包, 结果在主线程回调
     *
     * @param tag      结果回调使用标识
     * @param bid      离线包编号
     * @param callback 结果回调
     */
    public static void loadUrlAysn(final String tag, final String bid, final LoadPackageCallback callback) {
        if (engine == null) {
            throw new IllegalArgumentException("离线包服务未初始化");
        }

        // A new thread per call; because loadPackage is synchronized, these threads queue on the
        // engine.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获得加载的结果
                final int result = engine.loadPackage(bid);
                //回到主线程返回结果, 这里可以处理任意的UI交互
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(tag, result);
                    }
                });
            }
        }).start();
    }

    /**
     * 启动离线资源管理
     */
    public static void start() {
        if (engine == null) {
            throw new IllegalArgumentException("离线包服务未初始化");
        }

        // Without a check service, no list check is started here.
        if (checkService != null) {
            checkService.start();
        }
    }

    /**
     * 预置资源后再启动离线资源管理
     */
    public static void startWithPreset(final List<String> presets) {
        if (engine == null) {
            throw new IllegalArgumentException("离线包服务未初始化");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // presets may be null or empty; presetPackage then only logs.
                engine.presetPackage(presets);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checking begins only after every bundled package has been handled.
                        start();
                    }
                });
            }
        }).start();
    }

}
