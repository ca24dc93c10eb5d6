package com.brinevik.mobile.common.config.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brinevik.mobile.framework.app.config.ConfigProvider;

/**
 * 配置服务
 */
public interface ConfigService extends IProvider {
    /**
     * 获取配置
     */
    ConfigProvider getConfigProvider();
}
