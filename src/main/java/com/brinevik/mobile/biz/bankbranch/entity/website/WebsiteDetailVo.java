/*
 * Holds a branch's business entries as a list of WebsitBusinessVo, plus the Wait_Num string,
 * through plain getters and setters.
 */
package com.brinevik.mobile.biz.bankbranch.entity.website;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class WebsiteDetailVo extends YTBaseVo {
	private List<WebsitBusinessVo> BsiList;
	private String Wait_Num;

	/**
	 * 获取 BsiList
	 *
	 * @return BsiList
	 */
	public List<WebsitBusinessVo> getBsiList() {
		return BsiList;
	}

	/**
	 * 获取 Wait_Num
	 *
	 * @return Wait_Num
	 */
	public String getWait_Num() {
		return Wait_Num;
	}

	public void setBsiList(List<WebsitBusinessVo> bsiList) {
		BsiList = bsiList;
	}

	public void setWait_Num(String wait_Num) {
		Wait_Num = wait_Num;
	}
}
