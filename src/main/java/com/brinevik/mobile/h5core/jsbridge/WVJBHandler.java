package com.brinevik.mobile.h5core.jsbridge;

/**
 * Handles one message the page sends under the name it was registered with.
 */
public interface WVJBHandler {

    void handler(String data, WVJBResponseCallback responseCallback);
}
