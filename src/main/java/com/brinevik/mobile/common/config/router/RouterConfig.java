package com.brinevik.mobile.common.config.router;

/**
 * 路由配置
 */
public class RouterConfig {
}
