package com.brinevik.mobile.common.config;

import com.brinevik.mobile.framework.event.YTCallbackEvent;

/**
 * A result handed back over EventBus to the page or plugin waiting for it: its type ("Scan",
 * "PdfDocumentEvent", "skinUpData", ...) and its data.
 */
public class PluginResultEvent extends YTCallbackEvent {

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
