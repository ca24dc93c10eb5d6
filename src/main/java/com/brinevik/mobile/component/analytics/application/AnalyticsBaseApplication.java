package com.brinevik.mobile.component.analytics.application;

import com.brinevik.mobile.framework.app.application.YTBaseApplication;

/**
 * 带统计组件的 Application 基类
 */
public abstract class AnalyticsBaseApplication extends YTBaseApplication {
}
