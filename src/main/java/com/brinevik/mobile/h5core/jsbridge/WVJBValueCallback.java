package com.brinevik.mobile.h5core.jsbridge;

/**
 * Receives the data the page hands back through a "return" URL.
 */
public interface WVJBValueCallback {

    void onReceiveValue(String value);
}
