/*
 * Holds one page of branch query results: Gson maps NEXT_KEY, TOTAL_NUM and LIST onto nextKey,
 * totalNum and dataList, and keeps both counters as strings. A static field holds a shared
 * WebsiteList that callers read through getInfo or getInstance, replace with setInfo, and fill or
 * empty with addDetail and clearList.
 */
package com.brinevik.mobile.biz.bankbranch.entity.website;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.ArrayList;
import java.util.List;

public class WebsiteList extends YTBaseVo {
	/**
	 * Created eagerly, so getInstance only builds a new one after setInfo(null); getInfo returns
	 * whatever is stored, null included.
	 */
	private static WebsiteList info = new WebsiteList();
	@SerializedName("NEXT_KEY")
	@Expose
	private String nextKey;
	@SerializedName("TOTAL_NUM")
	@Expose
	private String totalNum;
	@SerializedName("LIST")
	@Expose
	private List<WebsiteInfo> dataList = new ArrayList<>();

	private WebsiteList() {

	}

	public static WebsiteList getInfo() {
		return info;
	}

	public static WebsiteList getInstance() {
		if (info == null) {
			info = new WebsiteList();
		}
		return info;
	}

	public static void setInfo(WebsiteList info) {
		WebsiteList.info = info;
	}

	/**
	 * 增加网点记录
	 * 
	 * @param branchDataInfo
	 */
	public void addDetail(WebsiteInfo branchDataInfo) {
		dataList.add(branchDataInfo);
	}

	/**
	 * 清空列表
	 */
	public void clearList() {
		// setDataList can store null, so clearList checks first; addDetail has no such check and
		// needs a non-null list.
		if (dataList != null) {
			dataList.clear();
		}
	}

	/**
	 * 获取 dataList
	 * 
	 * @return dataList
	 */
	public List<WebsiteInfo> getDataList() {
		return dataList;
	}

	/**
	 * 获取 nextKey
	 * 
	 * @return nextKey
	 */
	public String getNextKey() {
		return nextKey;
	}

	/**
	 * 获取 totalNum
	 * 
	 * @return totalNum
	 */
	public String getTotalNum() {
		return totalNum;
	}

	/**
	 * 设置 dataList
	 * 
	 * @param dataList
	 */
	public void setDataList(List<WebsiteInfo> dataList) {
		this.dataList = dataList;
	}

	/**
	 * 设置 nextKey
	 * 
	 * @param nextKey
	 */
	public void setNextKey(String nextKey) {
		this.nextKey = nextKey;
	}

	/**
	 * 设置 totalNum
	 * 
	 * @param totalNum
	 */
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

}
