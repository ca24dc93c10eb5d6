package com.brinevik.mobile.framework.app.config;

/**
 * 应用配置信息提供者，由 {@code YTBaseApplication.initConfig()} 返回。
 */
public interface ConfigProvider {

    /**
     * 业务服务地址
     */
    String getServiceBaseUrl();

    /**
     * 数据采集（行为分析）服务地址
     */
    String getCollectBaseUrl();

    /**
     * 静态资源服务地址
     */
    String getResourceBaseUrl();

    /**
     * 是否使用H5增量缓存
     */
    boolean isUseH5Cache();

    /**
     * 是否开启行为分析
     */
    boolean isUseAnalytics();

    /**
     * 是否经网关发送请求
     */
    boolean isUseGateway();

    /**
     * 法人号
     */
    String getInCorpNo();

    /**
     * 报文加密类型（SM_V1、SM_V2、NULL、OTHER）
     */
    String getUseCryptoType();

    /**
     * 业务渠道号
     */
    String getBizChannel();

    /**
     * 应用渠道号
     */
    String getAppChannel();
}
