/*
 * Passes every global layout pass of a view tree to an analytics proxy, together with a fixed page
 * key. No original listener is wrapped.
 */
package com.brinevik.mobile.component.analytics.listener;

import android.view.ViewTreeObserver;

/**
 * 布局变化代理：每次全局布局时把页面的 key 交给代理
 */
public interface IProxyOnGlobalLayoutListener {

    /**
     * The return value is ignored by the wrapper, because there is no original action to skip.
     */
    boolean onProxyClick(WrapClickListener wrapClickListener, String key);

    class WrapClickListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final String mKey;
        private final IProxyOnGlobalLayoutListener mProxyListener;

        public WrapClickListener(String key, IProxyOnGlobalLayoutListener proxyListener) {
            this.mKey = key;
            this.mProxyListener = proxyListener;
        }

        @Override
        public void onGlobalLayout() {
            // This fires on every layout pass, so the proxy may receive the same key many times.
            if (mProxyListener != null) {
                mProxyListener.onProxyClick(this, mKey);
            }
        }
    }
}
