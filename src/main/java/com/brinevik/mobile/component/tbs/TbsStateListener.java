package com.brinevik.mobile.component.tbs;

/**
 * Called on the thread that created TbsService.
 */
interface TbsStateListener {

	/**
	 * 状态回调
	 * @param state 状态类型
	 * @param downCode 下载内核返回的错误代码
	 * @param progress 当前进度
	 *
	 */
	void onTbsState(TbsState state, int downCode, int progress);
}
