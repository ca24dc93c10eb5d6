/*
 * Persists the test-environment settings as key-value entries through SharedPreferenceUtil, with
 * one getter and setter pair per key. The singleton holds no copies of the values, so each getter
 * reads the store at call time and sees whatever the last setter wrote, whichever caller wrote it.
 * The INIT_CONFIG flag tells readers whether the settings page has saved at least once.
 */
package com.brinevik.mobile.biz.testconfig.app;

import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

/**
 * 测试参数配置管理类
 *
 */
class TestConfigMgr {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static TestConfigMgr instance;

    /**
     * Key of the flag that markInitConfig sets to true; nothing in this class sets it back to
     * false.
     */
    private static final String INIT_CONFIG = "INIT_CONFIG";
    private static final String BIZ_CHANNEL = "BIZ_CHANNEL";
    private static final String APP_CHANNEL = "APP_CHANNEL";
    private static final String INCORP_NO = "INCORP_NO";

    /**
     * The getters for these URL keys return an empty string when nothing has been stored yet.
     */
    private static final String SERVICE_URL = "SERVICE_URL";
    private static final String RESOURCE_URL = "RESOURCE_URL";
    private static final String COLLECT_URL = "COLLECT_URL";

    /**
     * Switch keys; apart from USE_CRYPTO_TYPE, which defaults to an empty string, their getters
     * return true before any save.
     */
    private static final String USE_CRYPTO_TYPE = "USE_CRYPTO_TYPE";
    private static final String USE_ANALYTICS = "USE_ANALYTICS";
    private static final String USE_H5_CACHE = "USE_H5_CACHE";
    private static final String USE_GATEWAY = "USE_GATEWAY";

    /**
     * 更新系统参数标志
     */
    public void markInitConfig() {
        SharedPreferenceUtil.setInfoToShared(INIT_CONFIG, true);
    }

    /**
     * 是否配置了系统参数
     */
    public boolean isInitConfig() {
        // Stays false until markInitConfig has run once against this preference store.
        return SharedPreferenceUtil.getInfoFromShared(INIT_CONFIG, false);
    }

    /**
     * 获取业务配置id
     */
    public String getBizChannel() {
        // Returns an empty string when no channel has been saved.
        return SharedPreferenceUtil.getInfoFromShared(BIZ_CHANNEL, "");
    }

    /**
     * 修改业务配置id
     */
    public void setBizChannel(String bizChannel) {
        SharedPreferenceUtil.setInfoToShared(BIZ_CHANNEL, bizChannel);
    }

    /**
     * 获取渠道id
     */
    public String getAppChannel() {
        return SharedPreferenceUtil.getInfoFromShared(APP_CHANNEL, "");
    }

    /**
     * 修改渠道id
     */
    public void setAppChannel(String appChannel) {
        SharedPreferenceUtil.setInfoToShared(APP_CHANNEL, appChannel);
    }

    /**
     * 获取内部机构号
     */
    public String getIncorpNo() {
        return SharedPreferenceUtil.getInfoFromShared(INCORP_NO, "");
    }

    /**
     * 修改内部机构号
     */
    public void setIncorpNo(String incorpNo) {
        SharedPreferenceUtil.setInfoToShared(INCORP_NO, incorpNo);
    }

    /**
     * 获取服务地址
     */
    public String getServiceUrl() {
        return SharedPreferenceUtil.getInfoFromShared(SERVICE_URL, "");
    }

    /**
     * 设置服务地址
     */
    public void setServiceUrl(String serviceUrl) {
        SharedPreferenceUtil.setInfoToShared(SERVICE_URL, serviceUrl);
    }

    /**
     * 获取资源地址
     */
    public String getResourceUrl() {
        return SharedPreferenceUtil.getInfoFromShared(RESOURCE_URL, "");
    }

    /**
     * 设置资源地址
     */
    public void setResourceUrl(String resourceUrl) {
        SharedPreferenceUtil.setInfoToShared(RESOURCE_URL, resourceUrl);
    }

    /**
     * 获取采集地址
     */
    public String getCollectUrl() {
        return SharedPreferenceUtil.getInfoFromShared(COLLECT_URL, "");
    }

    /**
     * 设置采集地址
     */
    public void setCollectUrl(String collectUrl) {
        SharedPreferenceUtil.setInfoToShared(COLLECT_URL, collectUrl);
    }

    /**
     * 是否使用缓存
     */
    public boolean isUseH5Cache() {
        // Defaults to true, so H5 caching counts as on until a false is saved.
        return SharedPreferenceUtil.getInfoFromShared(USE_H5_CACHE, true);
    }

    /**
     * 设置是否使用缓存
     */
    public void setUseH5Cache(boolean useH5Cache) {
        SharedPreferenceUtil.setInfoToShared(USE_H5_CACHE, useH5Cache);
    }

    /**
     * 获取加密类型
     */
    public String getUseCryptoType() {
        return SharedPreferenceUtil.getInfoFromShared(USE_CRYPTO_TYPE, "");
    }

    /**
     * 设置加密类型
     */
    public void setUseCryptoType(String useCyrpto) {
        // Stores the string as given; the settings page writes only NULL or SM_V2 here.
        SharedPreferenceUtil.setInfoToShared(USE_CRYPTO_TYPE, useCyrpto);
    }

    /**
     * 获取分析开关
     */
    public boolean isUseAnalytics() {
        // Reads the stored value, or true before the settings page has saved one.
        return SharedPreferenceUtil.getInfoFromShared(USE_ANALYTICS, true);
    }

    /**
     * 设置分析开关
     */
    public void setUseAnalytics(boolean useAnalytics) {
        SharedPreferenceUtil.setInfoToShared(USE_ANALYTICS, useAnalytics);
    }

    /**
     * 获取是否使用网关
     */
    public boolean isUseGateway() {
        // Gateway use also defaults to true when unset.
        return SharedPreferenceUtil.getInfoFromShared(USE_GATEWAY, true);
    }

    /**
     * 设置是否使用网关
     */
    public void setUseGateway(boolean useGateway) {
        SharedPreferenceUtil.setInfoToShared(USE_GATEWAY, useGateway);
    }

    /**
     * 获取单例对象
     */
    static synchronized TestConfigMgr getInstance() {
        // Synchronizing on the class keeps two concurrent first calls from each creating an
        // instance.
        if (null == instance) {
            instance = new TestConfigMgr();
        }
        return instance;
    }

}
