package com.brinevik.mobile.h5core.h5cache.intereceptor;

import android.webkit.WebResourceResponse;

/**
 * Answers a web request from local storage, or returns null to let it go to the network.
 */
public interface H5CacheInterceptor {

    WebResourceResponse loadUrl(String url);
}
