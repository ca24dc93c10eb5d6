package com.brinevik.mobile.biz.bankbranch.listener;

/**
 * 地图页面功能按钮点击监听
 *
 */
public interface WebsiteMapActionListener {

}
