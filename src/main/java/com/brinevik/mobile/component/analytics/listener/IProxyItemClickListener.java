/*
 * Lets analytics intercept list-item clicks, in the same way the view click proxy does.
 * WrapClickListener replaces an AdapterView's OnItemClickListener. It keeps the activity and
 * fragment names and passes each item click to the proxy first. The original listener runs only
 * when the proxy returns false.
 */
package com.brinevik.mobile.component.analytics.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项点击代理：包装原有的 OnItemClickListener，先交给代理记录，再执行原来的点击
 */
public interface IProxyItemClickListener {

    /**
     * @return true 表示代理已处理，不再执行原来的点击
     */
    boolean onProxyClick(WrapClickListener wrapClickListener, AdapterView<?> parent, View view, int position, long id);

    /**
     * Kept separate from the view-click wrapper, because the item callback carries the parent,
     * position and id instead of just the view.
     */
    class WrapClickListener implements AdapterView.OnItemClickListener {
        private final AdapterView.OnItemClickListener mBaseListener;
        private final String mActivityName;
        private final String mFragmentName;
        private final IProxyItemClickListener mProxyListener;

        public WrapClickListener(AdapterView.OnItemClickListener baseListener, String activityName, String fragmentName, IProxyItemClickListener proxyListener) {
            this.mBaseListener = baseListener;
            this.mActivityName = activityName;
            this.mFragmentName = fragmentName;
            this.mProxyListener = proxyListener;
        }

        /**
         * The names let the proxy attribute each item click to its page.
         */
        public String getmActivityName() {
            return mActivityName;
        }

        public String getmFragmentName() {
            return mFragmentName;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null proxy counts as not handled; all four item arguments go to the proxy and
            // then, unchanged, to the original listener.
            boolean handled = mProxyListener != null && mProxyListener.onProxyClick(this, parent, view, position, id);
            if (!handled && mBaseListener != null) {
                mBaseListener.onItemClick(parent, view, position, id);
            }
        }
    }
}
