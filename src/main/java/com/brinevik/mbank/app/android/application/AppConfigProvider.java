/*
 * Supplies application settings from the app_config.properties asset, loaded once in the
 * constructor into a Properties table. Each ConfigProvider getter reads one key with a fallback
 * value, so a missing key or a failed load yields an empty string, false, or the default crypto
 * type rather than an exception.
 */
package com.brinevik.mbank.app.android.application;

import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.config.ConfigProvider;

import java.io.InputStream;
import java.util.Properties;

/**
 * 默认应用配置：读取 assets 中的 app_config.properties
 */
class AppConfigProvider implements ConfigProvider {
    static final String CONFIG_FILE = "app_config.properties";
    private final Properties properties = new Properties();

    AppConfigProvider(Context context) {
        // A missing or unreadable file is logged and leaves the table empty, after which every
        // getter returns its default.
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                properties.load(in);
            } finally {
                // Closing in finally releases the asset stream even when load throws.
                in.close();
            }
        } catch (Exception e) {
            Logs.e("AppConfigProvider", e.getMessage(), e);
        }
    }

    String getString(String key) {
        // Returns an empty string rather than null for a missing key.
        return properties.getProperty(key, "");
    }

    boolean getBoolean(String key) {
        // parseBoolean is true only for "true" in any letter case; "yes", "1" or a missing key
        // give false.
        return Boolean.parseBoolean(properties.getProperty(key, "false"));
    }

    @Override
    public String getServiceBaseUrl() {
        return properties.getProperty("service.base.url", "");
    }

    @Override
    public String getCollectBaseUrl() {
        return properties.getProperty("collect.base.url", "");
    }

    @Override
    public String getResourceBaseUrl() {
        return properties.getProperty("resource.base.url", "");
    }

    @Override
    public boolean isUseH5Cache() {
        return getBoolean("use.h5cache");
    }

    @Override
    public boolean isUseAnalytics() {
        return getBoolean("use.analytics");
    }

    @Override
    public boolean isUseGateway() {
        return getBoolean("use.gateway");
    }

    @Override
    public String getInCorpNo() {
        return properties.getProperty("incorp.no", "");
    }

    @Override
    public String getUseCryptoType() {
        // Unlike the other keys, a missing crypto type falls back to SM_V1 instead of an empty
        // string.
        return properties.getProperty("crypto.type", "SM_V1");
    }

    @Override
    public String getBizChannel() {
        return properties.getProperty("biz.channel", "");
    }

    @Override
    public String getAppChannel() {
        return properties.getProperty("app.channel", "");
    }
}
