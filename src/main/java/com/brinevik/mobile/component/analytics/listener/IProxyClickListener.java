/*
 * Lets analytics intercept view clicks. WrapClickListener sits in place of a view's original
 * OnClickListener and remembers the activity and fragment names. On each click it asks the proxy
 * first, and runs the original listener only when the proxy does not report the click as handled.
 */
package com.brinevik.mobile.component.analytics.listener;

import android.view.View;

/**
 * 点击事件代理：包装原有的 OnClickListener，先交给代理记录，再执行原来的点击
 */
public interface IProxyClickListener {

    /**
     * @return true 表示代理已处理，不再执行原来的点击
     */
    boolean onProxyClick(WrapClickListener wrapClickListener, View view);

    /**
     * Holds the original listener, the page names and the proxy, all fixed at construction.
     */
    class WrapClickListener implements View.OnClickListener {
        private final View.OnClickListener mBaseListener;
        private final String mActivityName;
        private final String mFragmentName;
        private final IProxyClickListener mProxyListener;

        public WrapClickListener(View.OnClickListener baseListener, String activityName, String fragmentName, IProxyClickListener proxyListener) {
            this.mBaseListener = baseListener;
            this.mActivityName = activityName;
            this.mFragmentName = fragmentName;
            this.mProxyListener = proxyListener;
        }

        /**
         * The names are exposed so the proxy can tag the click with the page it came from.
         */
        public String getmActivityName() {
            return mActivityName;
        }

        public String getmFragmentName() {
            return mFragmentName;
        }

        @Override
        public void onClick(View v) {
            // A null proxy counts as not handled, so the original listener still runs; a null
            // original listener turns the click into a proxy-only event.
            boolean handled = mProxyListener != null && mProxyListener.onProxyClick(this, v);
            if (!handled && mBaseListener != null) {
                mBaseListener.onClick(v);
            }
        }
    }
}
