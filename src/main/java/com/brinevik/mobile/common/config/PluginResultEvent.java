package com.brinevik.mobile.common.config;

/**
 * A screen's result for the plugin that opened it, posted on EventBus: type names the result
 * ("Scan", "PdfDocumentEvent", "Update", ...), data carries it.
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
