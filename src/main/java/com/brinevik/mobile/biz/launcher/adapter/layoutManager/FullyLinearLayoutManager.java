/*
 * A top-down vertical linear layout manager with auto-measure on, so the list can size to its
 * items. It refuses vertical scrolling and leaves that to an outer container.
 */
package com.brinevik.mobile.biz.launcher.adapter.layoutManager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在滚动容器中的纵向列表：按全部子项的高度测量，自身不滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
