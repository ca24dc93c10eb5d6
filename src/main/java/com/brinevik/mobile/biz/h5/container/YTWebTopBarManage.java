/*
 * Top bar manager whose protected constructor passes null for both arguments to TopBarManage.
 */
package com.brinevik.mobile.biz.h5.container;

import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

/**
 * 
 * 类描述：顶部栏管理类
 *
 */
public class YTWebTopBarManage extends TopBarManage {
	protected YTWebTopBarManage() {
		super(null, null);
	}
}
