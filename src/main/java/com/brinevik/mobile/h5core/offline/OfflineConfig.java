/*
 * Fixed settings for the offline package engine, built through Builder. The remote server URL,
 * cache directory, async mode and offline-load flag are copied from the builder. Building a config
 * also turns offline logging on at verbose level or off entirely. build fills in a default cache
 * directory under the app's files directory when none was given, so cacheDir is set after build.
 * The constants hold directory names and the log tag used by the offline package code.
 */
package com.brinevik.mobile.h5core.offline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brinevik.mobile.h5core.offline.utils.OfflineLog;

import java.io.File;

public class OfflineConfig {

    public final static String OFFLINE_BIZ_DIR = "/PackageCache";//传过来的本地保存的目录
    public final static String OFFLINE_ZIP_DIR = "/PackageZip";//zip目录
    public final static String OFFLINE_LOADING_DIR = "/LoadedPackage";//loading目录
    public final static String OFFLINE_LOADING_COMMON_DIR = "/common";
    public final static String OFFLINE_LOADING_BIZ_DIR = "/business";
    public final static String LOG_TAG = "OfflineLog";
    public final boolean offlineLoad;
    public final Context context;

    public final String remoteServerUrl;

    public final String cacheDir;
    public final boolean asyncMode;

    /**
     * Each new config sets OfflineLog's level through static calls, so the last config built
     * decides whether logs are written.
     */
    private OfflineConfig(Builder builder) {
        this.context = builder.appContext;
        this.offlineLoad = builder.loadOffline;
        this.cacheDir = builder.cachePath;
        this.remoteServerUrl = builder.remoteUrl;
        this.asyncMode = builder.asyncEnabled;

        /*closeLogs:关闭  VERBOSE = 2;DEBUG = 3;INFO = 4;WARN = 5;ERROR = 6;FATAL = 7;ASSERT = 8 */
        if (!builder.debugLogs)
            OfflineLog.closeLogs();
        else
            OfflineLog.setLogLevel(Log.VERBOSE);

    }

    public static class Builder
    {
        private String remoteUrl;
        private String cachePath;
        private Context appContext;
        private boolean asyncEnabled=false;
        private boolean debugLogs=false;
        private boolean loadOffline=false;


        /**
         * Keeps the application context instead of the one passed in, so the config does not hold
         * on to an Activity.
         */
        public Builder(Context context)
        {
            this.appContext = context.getApplicationContext();
        }

        /**
         * Drops one trailing slash, for example server/api/ becomes server/api. A null URL is not
         * accepted.
         */
        private String normalizeUrl(String newUrl)
        {
            if (newUrl.endsWith("/"))
            {
                return newUrl.substring(0, newUrl.length() - 1);

            } else
            {
                return newUrl;
            }
        }


        /**
         * Only when the path is null or empty, uses a YTOffline folder under the app files
         * directory and creates it if missing. A path given by the caller is used as is and is not
         * created.
         */
        private void ensureCacheDir()
        {
            if (TextUtils.isEmpty(cachePath))
            {
                cachePath=appContext.getFilesDir()+ File.separator+"YTOffline";
                File file=new File(cachePath);
                if(!file.exists())
                {
                    file.mkdirs();
                }
            }
        }


        public Builder remoteServerUrl(String userUrl) {
            this.remoteUrl = normalizeUrl(userUrl);
            return this;
        }


        /**
         * Stored without checks; an empty value is replaced by the default at build.
         */
        public Builder cacheDir(String cachepath) {

                this.cachePath = cachepath;

            return this;
        }


        public Builder asyncMode(boolean userAsyncMode) {
            this.asyncEnabled = userAsyncMode;
            return this;
        }


        public Builder offlineLoad(boolean userLoadOffline)
        {
            this.loadOffline=userLoadOffline;
            return this;
        }



        public Builder writeDebugLogs(boolean userLogs) {
            this.debugLogs = userLogs;
            return this;
        }

        /**
         * Settles the cache directory before construction, so cacheDir on the result is never
         * empty.
         */
        public OfflineConfig build()
        {
            this.ensureCacheDir();
            return new OfflineConfig(this);
        }
    }

}
