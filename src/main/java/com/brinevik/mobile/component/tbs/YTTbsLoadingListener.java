package com.brinevik.mobile.component.tbs;

/**
 * 请在回调函数中控制加载视图的显示和隐藏，必须要配套使用，可以使用Handler
 */
public interface YTTbsLoadingListener {

    /**
     * 显示加载视图
     */
    void showLoadingView();

    /**
     * 隐藏加载视图
     */
    void dismissLoadingView();

    /**
     * 下载失败
     * @param errCode 错误码
     * @param errMessage 错误信息
     */
    void onFail(int errCode, String errMessage);
}
