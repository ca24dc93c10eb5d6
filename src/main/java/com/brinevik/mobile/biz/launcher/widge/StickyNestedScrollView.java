/*
 * A NestedScrollView that hands each new vertical scroll offset to an optional listener after its
 * own handling. The horizontal values are dropped.
 */
package com.brinevik.mobile.biz.launcher.widge;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 全部菜单页的滚动容器：滚动时回调纵向位置，供分类标签同步
 */
public class StickyNestedScrollView extends NestedScrollView {

    private OnScrollListener onScrollListener;

    public StickyNestedScrollView(Context context) {
        this(context, null);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the listener sees the offset after NestedScrollView has
        // processed the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(t);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int scrollY);
    }
}
