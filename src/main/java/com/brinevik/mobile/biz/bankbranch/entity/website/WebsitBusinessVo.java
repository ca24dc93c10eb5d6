/*
 * Pairs Business_Id with Business_Name for one branch business entry. Its fields carry no Gson
 * annotations, so Gson would use those field names as written for the keys.
 */
package com.brinevik.mobile.biz.bankbranch.entity.website;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class WebsitBusinessVo extends YTBaseVo {
	private String Business_Id;
	private String Business_Name;
	
	/**
	 * 获取 Business_Id
	 * @return Business_Id
	 */
	public String getBusiness_Id() {
		return Business_Id;
	}
	/**
	 * 获取 Business_Name
	 * @return Business_Name
	 */
	public String getBusiness_Name() {
		return Business_Name;
	}
	public void setBusiness_Id(String business_Id) {
		Business_Id = business_Id;
	}
	public void setBusiness_Name(String business_Name) {
		Business_Name = business_Name;
	}
}
