/*
 * Holds static base URLs for the main service, resources, collection and named extra services, and
 * joins them with relative paths into absolute URLs. The setters strip one trailing slash, so the
 * builders add one separator only when the path has no leading slash. Until a setter runs, each
 * base stays empty and the builders return the bare relative path.
 */
package com.brinevik.mobile.network;

import com.brinevik.mobile.framework.utils.StringUtil;

import java.io.File;
import java.util.HashMap;

public class ServiceUrlManager {
	private static String serviceBaseUrl = "";
	private static String resourceBaseUrl = "";
	private static String collectBaseUrl = "";
	/**
	 * Maps a caller-chosen service key to its base URL, stored as given, with no trailing-slash
	 * trimming.
	 */
	private static HashMap<String, String> otherServiceUrls = new HashMap<String, String>();

	public static String getCollectAbsUrl(String path) {
		// The path must be non-null; with base "host/c", "a" gives "host/c" + File.separator +
		// "a", while "/a" gives "host/c/a".
		return (path.startsWith("/") ? collectBaseUrl : collectBaseUrl + File.separator) + path;
	}

	public static String getCollectBaseUrl() {
		return collectBaseUrl;
	}

	/**
	 * get the other service url
	 * 
	 * @param serviceKey
	 * @param path
	 * @return
	 */
	public static String getOtherServiceAbsUrl(String serviceKey, String path) {
		String baseUrl = getOtherServiceBaseUrl(serviceKey);
		// An unregistered or blank key gives an empty result at once, so path is never read in
		// that case.
		if (StringUtil.isBlank(baseUrl)) {
			return "";
		}
		if (!path.startsWith("/")) {
			baseUrl = baseUrl + File.separator;
		}
		return baseUrl + path;
	}

	public static String getOtherServiceBaseUrl(String serviceKey) {
		String baseUrl = "";
		if (otherServiceUrls != null && serviceKey != null) {
			// The lookup gives null for a missing key; the blank check turns that into the empty
			// fallback below.
			baseUrl = otherServiceUrls.get(serviceKey);
			if (!StringUtil.isBlank(baseUrl)) {
				return baseUrl;
			}
		}
		return "";
	}

	/**
	 * 根据配置参数获取图片链接
	 * 
	 * @param path
	 * @return
	 */
	public static String getResourceAbsUrl(String path) {
		if (StringUtil.isEmpty(path)) {
			return "";
		}
		path = path.trim();
		// A path that already starts with "http" (which also covers "https") is taken as absolute
		// and returned trimmed.
		if (path.startsWith("http"))
			return path;
		return (path.startsWith("/") ? resourceBaseUrl : resourceBaseUrl + File.separator) + path;
	}

	public static String getResourceBaseUrl() {
		return resourceBaseUrl;
	}

	/**
	 * 得到MobileBank绝对路径URL
	 * 
	 * @param path
	 * @return
	 */
	public static String getServiceAbsUrl(String path) {
		return path.startsWith("/") ? serviceBaseUrl + path : serviceBaseUrl + File.separator + path;
	}

	public static String getServiceBaseUrl() {
		return serviceBaseUrl;
	}

	public static void setCollectBaseUrl(String collectBase) {
		// Only one trailing slash is removed, so "host/c//" becomes "host/c/"; a null argument
		// throws.
		collectBaseUrl = collectBase.endsWith("/") ? collectBase.substring(0, collectBase.length() - 1) : collectBase;
	}

	public static void setOtherServiceBaseUrl(String serviceKey, String baseUrl) {
		if (otherServiceUrls == null) {
			otherServiceUrls = new HashMap<String, String>();
		}
		if (serviceKey != null && baseUrl != null) {
			otherServiceUrls.put(serviceKey, baseUrl);
		}
	}

	public static void setResourceBaseUrl(String resourceBase) {
		resourceBaseUrl = resourceBase.endsWith("/") ? resourceBase.substring(0, resourceBase.length() - 1) : resourceBase;
	}

	public static void setServiceBaseUrl(String serviceBase) {
		// For example, "host/api/" is stored as "host/api", and getServiceAbsUrl("common/x") then
		// inserts one separator.
		serviceBaseUrl = serviceBase.endsWith("/") ? serviceBase.substring(0, serviceBase.length() - 1) : serviceBase;
	}

}
