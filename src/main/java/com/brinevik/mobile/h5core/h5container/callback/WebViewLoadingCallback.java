package com.brinevik.mobile.h5core.h5container.callback;

/**
 * Shows and hides the container's wait panel while a page loads.
 */
public interface WebViewLoadingCallback {

    void showWaitPanel();

    void hideWaitPanel();
}
