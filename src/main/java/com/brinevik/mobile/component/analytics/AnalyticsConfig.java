/*
 * Keeps mutable process-wide analytics state in static fields. A per-launch id and start time are
 * fixed when the class first loads, and it also holds session, user, channel and location values.
 * getLocation joins longitude and latitude for upload.
 */
package com.brinevik.mobile.component.analytics;

import com.brinevik.mobile.framework.utils.StringUtil;

import java.util.UUID;

public class AnalyticsConfig {

	static boolean enabled = true;

	/** 日志标签 */
	public static final String LOG_TAG = "ANALYTICS_LOG";

	/** 日志版本 */
	public static final String LOG_VERSION = "1.0.7";

	/**
	 * 上传日志的地址
	 */
	public static final String CRASH_UPLOAD_URL = "/common/behavior/transMsg.do";

	public static final String CLICK_UPLOAD_URL = "/common/behavior/transMsg.do";

	/** 每个上传日志文件中最多存放消息条数 */
	public static int MAX_SAVE_NUMBER_PER_FILE = 50;

	/** 启动唯一Id */
	public final static String START_ID = UUID.randomUUID().toString();

	/** App启动时刻 */
	public static long START_TIME = System.currentTimeMillis();

	/** 页面上次加载结束时间，默认为App启动时间，以后每次加载结束更新数据 */
	public static long CLI_LOAD_END_TIME = START_TIME;

	/** 登录Id */
	public static String SESSION_ID = "";

	/** 信息渠道ID */
	public static String CHANNEL_ID = "";

	/** 行内标识 */
	public static String BANK_CODE = "";

	/** app的用户id */
	public static String USER_ID = "";

	/** 经度 */
	public static String LONGITUDE = "";

	/** 纬度 */
	public static String LATITUDE = "";

	/** 地址 */
	public static String ADDRESS = "";

	/**
	 * 经纬度数组的字符串
	 */
	public static String getLocation() {

		// If either coordinate is blank, the result is an empty string rather than a half-filled
		// pair. For example, LONGITUDE "120.15" with LATITUDE "30.28" gives "120.15,30.28".
		if (StringUtil.isBlank(LONGITUDE) || StringUtil.isBlank(LATITUDE)) {
			return "";
		}

		return LONGITUDE + "," + LATITUDE;
	}
}
