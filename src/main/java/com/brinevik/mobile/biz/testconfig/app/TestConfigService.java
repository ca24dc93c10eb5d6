/*
 * Exposes the stored test settings to the framework as a ConfigProvider, registered under an
 * ARouter path. Until the settings page has saved once, it offers no provider at all.
 */
package com.brinevik.mobile.biz.testconfig.app;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinevik.mobile.common.config.provider.ConfigService;
import com.brinevik.mobile.framework.app.config.ConfigProvider;

/**
 * 配置参数服务。
 */
@Route(path = "/testconfig/service")
public class TestConfigService implements ConfigService {

    /**
     * No setup is needed here, because all data comes from TestConfigMgr on demand.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public ConfigProvider getConfigProvider() {

        // A null result means no test settings have been saved yet, so a caller must handle null.
        if(!TestConfigMgr.getInstance().isInitConfig()){
            return null;
        }

        // Each method reads TestConfigMgr at call time, so a provider obtained earlier reflects
        // any later save; a new object is built on every call.
        return new ConfigProvider() {
            @Override
            public String getServiceBaseUrl() {
                return TestConfigMgr.getInstance().getServiceUrl();
            }

            @Override
            public String getCollectBaseUrl() {
                return TestConfigMgr.getInstance().getCollectUrl();
            }

            @Override
            public String getResourceBaseUrl() {
                return TestConfigMgr.getInstance().getResourceUrl();
            }

            @Override
            public boolean isUseH5Cache() {
                return TestConfigMgr.getInstance().isUseH5Cache();
            }

            @Override
            public boolean isUseAnalytics() {
                return TestConfigMgr.getInstance().isUseAnalytics();
            }

            @Override
            public boolean isUseGateway() {
                return TestConfigMgr.getInstance().isUseGateway();
            }

            // Maps the stored INCORP_NO value to the getInCorpNo name the interface uses.
            @Override
            public String getInCorpNo() {
                return TestConfigMgr.getInstance().getIncorpNo();
            }

            @Override
            public String getUseCryptoType() {
                return TestConfigMgr.getInstance().getUseCryptoType();
            }

            @Override
            public String getBizChannel() {
                return TestConfigMgr.getInstance().getBizChannel();
            }

            @Override
            public String getAppChannel() {
                return TestConfigMgr.getInstance().getAppChannel();
            }
        };
    }
}
