/*
 * Count, item and id lookups all read the one shared items list, and both setters replace that
 * list and notify observers so the list view refreshes.
 */
package com.brinevik.mobile.framework.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，数据保存在 {@link #items} 中，子类只需实现 getView。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class YTBaseAdapter extends BaseAdapter {

    /**
     * 上下文，由子类构造时赋值
     */
    protected Context context;

    /**
     * 数据列表，未设置时为 null
     */
    protected List items;

    /**
     * 设置数据（直接引用传入的列表）并刷新
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 以传入列表的副本替换数据并刷新，之后对 items 的增删不影响调用方的列表
     */
    public void changeItems(List items) {
        // A null argument clears the data instead of copying.
        this.items = items == null ? null : new ArrayList(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0 to size-1 returns null instead of throwing.
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }
}
