/*
 * Exposes the analytics user and session identifiers from AnalyticsConfig under local names.
 */
package com.brinevik.mobile.common.function;

import com.brinevik.mobile.component.analytics.AnalyticsConfig;

/**
 * 客户行为分析常量
 */
public class BehaviorConstans {
	public static String userId = AnalyticsConfig.USER_ID;

	public static String sessionId = AnalyticsConfig.SESSION_ID;
}
