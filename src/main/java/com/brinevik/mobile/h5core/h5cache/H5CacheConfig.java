/*
 * Collects cache-service settings through a fluent Builder and freezes them into an immutable
 * config. build() fills in defaults first: a check interval under one minute becomes ten minutes,
 * and an empty cache directory becomes a folder under the app's files directory, which is created
 * if absent. The constructor then copies every builder field and switches the shared H5CacheLog
 * level, so each build changes logging for the whole process. The package-private path getters
 * derive check URLs from checkBaseUrl.
 */
package com.brinevik.mobile.h5core.h5cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;

import java.io.File;

/**
 * 离线包服务配置
 * * 检测与下载的URL前缀
 * * 检测间隔，小于1分钟时默认10分钟检测一次
 * * 是否预缓存
 * * 是否启用离线模式
 * ** 默认否
 * * 离线包缓存与配置的存储目录
 */
public class H5CacheConfig {

    final Context context;
    final String checkBaseUrl, downloadBaseUrl;
    final int checkInterval;
    final boolean preCache, offlineLoad;
    final String cacheDir;

    private H5CacheConfig(H5CacheConfig.Builder b) {
        this.context = b.context;
        this.checkBaseUrl = b.checkBaseUrl;
        this.downloadBaseUrl = b.downloadBaseUrl;
        this.checkInterval = b.checkInterval;
        this.preCache = b.preCache;
        this.offlineLoad = b.offlineLoad;
        this.cacheDir = b.cacheDir;

        // Global side effect: a config built without writeDebugLogs(true) closes logging for all
        // H5CacheLog users, and one built with it sets the level to verbose.
        if (!b.writeDebugLogs) {
            H5CacheLog.closeLogs();
        } else {
            H5CacheLog.setLogLevel(Log.VERBOSE);
        }
    }

    public static H5CacheConfig createDefault(Context context) {

        return new H5CacheConfig.Builder(context).build();
    }

    String getVersionFilePath() {

        return checkBaseUrl + "/R.version";
    }

    String getConfigPathPattern() {

        // Format pattern with one integer placeholder: formatting it with 3 gives
        // <base>/R/R.3.conf.
        return checkBaseUrl + "/R/R.%d.conf";
    }

    public static class Builder {

        private Context context;
        private String checkBaseUrl, downloadBaseUrl;
        private String cacheDir;
        /**
         * -1 marks the interval as unset. applyDefaults replaces any value below 60000 ms with
         * 600000 ms.
         */
        private int checkInterval = -1;
        private boolean preCache = false;
        private boolean offlineLoad = false;
        private boolean writeDebugLogs = false;

        public Builder(Context context) {
            // Keeps the application context so the config does not hold on to a shorter-lived
            // caller context.
            this.context = context.getApplicationContext();
        }

        private String trimTrailingSlash(String url) {
            // Removes at most one trailing slash. A null url throws NullPointerException here.
            return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }

        private void applyDefaults() {

            // Values are milliseconds, and 1*60*1000 = 60000. Passing 30000 therefore becomes
            // 600000, while 120000 is kept.
            if (checkInterval < 1 * 60 * 1000) {
                checkInterval = 10 * 60 * 1000;
            }

            if (TextUtils.isEmpty(cacheDir)) {
                // Only this default directory is created. A directory passed to cacheDir() is
                // stored as given, without checking that it exists.
                cacheDir = context.getFilesDir() + File.separator + "pnc_h5cache";
                File saveFilePath = new File(cacheDir);
                if (!saveFilePath.exists()) {
                    saveFilePath.mkdirs();
                }
            }
        }

        public H5CacheConfig build() {

            applyDefaults();
            return new H5CacheConfig(this);
        }

        public H5CacheConfig.Builder cacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        /**
         * @param checkBaseUrl 检查URL前缀，不包含具体文件名, 比如：http://localhost/cache
         *                     版本文件路径是：http://localhost/cache/R.version
         */
        public H5CacheConfig.Builder checkBaseUrl(String checkBaseUrl) {
            this.checkBaseUrl = trimTrailingSlash(checkBaseUrl);
            return this;
        }

        public H5CacheConfig.Builder checkInterval(int checkInterval) {
            this.checkInterval = checkInterval;
            return this;
        }

        /**
         * @param downloadBaseUrl URL前缀,不应包含具体文件名,比如：http://localhost/cache
         */
        public H5CacheConfig.Builder downloadBaseUrl(String downloadBaseUrl) {
            this.downloadBaseUrl = trimTrailingSlash(downloadBaseUrl);
            return this;
        }

        public H5CacheConfig.Builder offlineLoad(boolean offlineLoad) {
            this.offlineLoad = offlineLoad;
            return this;
        }

        public H5CacheConfig.Builder preCache(boolean preCache) {
            this.preCache = preCache;
            return this;
        }

        public H5CacheConfig.Builder writeDebugLogs(boolean loggable) {
            this.writeDebugLogs = loggable;
            return this;
        }

    }
}
