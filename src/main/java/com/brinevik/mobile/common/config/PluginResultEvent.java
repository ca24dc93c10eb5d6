package com.brinevik.mobile.common.config;

/**
 * 原生页面把结果交回 H5 插件/其它页面的事件（EventBus）：type 区分来源，data 为结果
 */
public class PluginResultEvent {
    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
