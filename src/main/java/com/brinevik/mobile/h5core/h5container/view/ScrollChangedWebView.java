/*
 * Extends WebView so that each scroll change is reported to the listener as exactly one of three
 * events: reaching the bottom, being at the top, or an ordinary scroll. onScrollChanged makes the
 * choice by comparing the content height, scaled by the zoom factor, with the current scroll
 * offset plus the view height. When no listener is set, only the default WebView behaviour runs.
 */
package com.brinevik.mobile.h5core.h5container.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollChangedWebView extends WebView {

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
        void onPageEnd(int l, int t, int oldl, int oldt);
        void onPageTop(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangeListener scrollListener;

    public ScrollChangedWebView(Context context) {
        super(context);
    }

    public ScrollChangedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) {
            return;
        }
        //webview的内容高度
        float webViewContentHeight = getContentHeight() * getScale();
        //webview的高度
        float webViewHeight = getHeight();
        //已经滚动的高度
        float scrollowHeight = getScrollY() + webViewHeight;
        // The bottom test allows less than one pixel of difference because the scaled content
        // height is a float. For example, content 1000 × scale 1.5 = 1500 matches scrollY 900 +
        // height 600 = 1500, so it counts as the end. Bottom is checked before top, so content
        // that exactly fits the view at scrollY 0 reports onPageEnd rather than onPageTop.
        if (Math.abs(webViewContentHeight - scrollowHeight) < 1) {
            //滚动到底部了
            scrollListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            //滚动到顶部了
            scrollListener.onPageTop(l, t, oldl, oldt);
        } else {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        this.scrollListener = l;
    }

}
