package com.brinevik.mobile.framework.event;

/**
 * 页面回调事件，经 EventBus 发布：type 标识来源（如路由路径 "/barcode/CaptureActivity"），data 为回传数据。
 */
public class YTCallbackEvent {

    /**
     * 事件类型
     */
    public String type;

    /**
     * 回传数据
     */
    public String data;
}
