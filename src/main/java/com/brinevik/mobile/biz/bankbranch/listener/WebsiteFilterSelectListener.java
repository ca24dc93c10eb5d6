package com.brinevik.mobile.biz.bankbranch.listener;

/**
 * 网点筛选选择器监听
 */
public interface WebsiteFilterSelectListener {

	/**
	 * 选择触发
	 * 
	 * @param position
	 */
	void onFilterSelected(int position);

	/**
	 * 重置操作
	 */
	void onFilterReset();

}
