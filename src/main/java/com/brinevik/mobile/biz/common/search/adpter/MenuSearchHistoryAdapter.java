/*
 * Adapts the stored search keywords to list rows, one keyword per row. Each item must be a String,
 * because it is cast to String when its row is bound.
 */
package com.brinevik.mobile.biz.common.search.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.mobile.biz.common.search.R;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;

/**
 * 搜索历史关键字列表的Adapter
 */
public class MenuSearchHistoryAdapter extends YTBaseAdapter {

    public MenuSearchHistoryAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list offers no recycled view. A recycled row just
            // has its text replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvHistoryKeyword)).setText((String) items.get(position));
        return convertView;
    }
}
