/*
 * Carries one share-grid entry: a drawable resource id for the icon, the label shown under it, and
 * the platform name that a tap passes on to the share call.
 */
package com.brinevik.mobile.biz.share.android.entity;

/**
 * 分享的平台entity
 */
public class SharePlatformShowVo {
	
	private int iconResId;
	
	private String name;
	
	private String platformName;

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformName() {
		return platformName;
	}
	
	
}
