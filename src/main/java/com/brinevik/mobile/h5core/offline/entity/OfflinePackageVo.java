/*
 * Holds one offline package's description as parsed from the JSON keys named in its annotations:
 * number, name, version, type, download, install and publish strategies, resource URL and MD5, and
 * virtual host. The string constants are the only values that the in-memory manager compares type
 * and install strategy against. The type and install strategy select packages there, and the
 * package number is the key that packages are looked up by.
 */
package com.brinevik.mobile.h5core.offline.entity;

import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * All fields are strings, so type and strategy values are matched with equals, not parsed as
 * numbers.
 */
public class OfflinePackageVo extends YTBaseVo {

	/** 离线包类型：普通 */
	public static final String PACKAGE_TYPE_COMMON = "0";
	/** 离线包类型：业务 */
	public static final String PACKAGE_TYPE_BIZ = "1";
	/** 安装策略：默认 */
	public static final String INSTALL_STRATEGY_DEFAULT = "0";
	/** 安装策略：预加载 */
	public static final String INSTALL_STRATEGY_PRELOAD = "1";

	/** 下载离线包的策略 */
	@SerializedName("DOWNLOAD_STRATEGY")
	private String downloadStrategy;

	/** 安装离线包的策略 */
	@SerializedName("INSTALL_STRATEGY")
	private String installStrategy;

	/** 离线包名称 */
	@SerializedName("OFL_PACK_NAME")
	private String packName;

	/** 离线包编号 */
	@SerializedName("OFL_PACK_NO")
	private String packNo;

	/** 离线包类型 0 - 普通，1 - 业务 */
	@SerializedName("OFL_PACK_TYPE")
	private String packType;

	/** 离线包版本号 */
	@SerializedName("OFL_PACK_VERSION")
	private String packVersion;

	/** 发布策略 */
	@SerializedName("PUBLISH_STRATEGY")
	private String publishStrategy;

	/** 压缩包的MD5值 */
	@SerializedName("RES_MD5")
	private String resMd5;

	/**
	 * 资源URL地址
	 */
	@SerializedName("RES_URL")
	private String resUrl;

	// 搭载在离线包里随包提供的WEB资源站点的虚拟域名
	@SerializedName("VIRTUAL_HOST")
	private String virtualHost = ""; // 默认值是空字符串

	public String getDownloadStrategy() {
		return downloadStrategy;
	}

	/**
	 * Only INSTALL_STRATEGY_PRELOAD ("1") on a business package puts it in the preload list; any
	 * other value, including null, leaves it out.
	 */
	public String getInstallStrategy() {
		return installStrategy;
	}

	public String getPackName() {
		return packName;
	}

	/**
	 * The in-memory manager matches a business BID against this value with equals, so a null here
	 * never matches.
	 */
	public String getPackNo() {
		return packNo;
	}

	/**
	 * "0" marks a common package and "1" a business package; a null or other value falls into
	 * neither filter.
	 */
	public String getPackType() {
		return packType;
	}

	public String getPackVersion() {
		return packVersion;
	}

	public String getPublishStrategy() {
		return publishStrategy;
	}

	public String getResMd5() {
		return resMd5;
	}

	public String getResUrl() {
		return resUrl;
	}

	/**
	 * Starts as an empty string, so it is non-null unless setVirtualHost was given null.
	 */
	public String getVirtualHost() {
		return virtualHost;
	}

	public void setDownloadStrategy(String downloadStrategy) {
		this.downloadStrategy = downloadStrategy;
	}

	public void setInstallStrategy(String installStrategy) {
		this.installStrategy = installStrategy;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public void setPackNo(String packNo) {
		this.packNo = packNo;
	}

	public void setPackType(String packType) {
		this.packType = packType;
	}

	public void setPackVersion(String packVersion) {
		this.packVersion = packVersion;
	}

	public void setPublishStrategy(String publishStrategy) {
		this.publishStrategy = publishStrategy;
	}

	public void setResMd5(String resMd5) {
		this.resMd5 = resMd5;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public void setVirtualHost(String virtualHost) {
		this.virtualHost = virtualHost;
	}

}
