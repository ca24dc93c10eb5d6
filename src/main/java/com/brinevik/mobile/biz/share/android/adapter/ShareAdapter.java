/*
 * Backs a list of share platforms with SharePlatformShowVo items, inflating a share_item row that
 * shows each platform's icon and name. getCount, getItem and getView all tolerate a null list.
 * getView reuses rows through a ViewHolder stored in each row's tag.
 */
package com.brinevik.mobile.biz.share.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.share.R;
import com.brinevik.mobile.biz.share.android.entity.SharePlatformShowVo;

import java.util.List;

/**
 * 分享Adapter
 */
public class ShareAdapter extends BaseAdapter {
    /**
     * 分享平台数据对象
     */
    private List<SharePlatformShowVo> items;
    /**
     * 获所有打气对象
     */
    private LayoutInflater inflater;


    /**
     * Stores the caller's list reference; no copy is made here.
     */
    public ShareAdapter(Context context, List<SharePlatformShowVo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * 获取Adapter数据
     *
     * @param position
     */
    public SharePlatformShowVo getItemAt(int position) {
        // Returns null for a null list or a position at or past the end.
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position rather than the platform when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row caches its two views in the tag, and recycled rows reuse them without
        // further lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.share_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.share_icon);
            holder.title = (TextView) convertView.findViewById(R.id.share_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // When the list or item is missing, the row is returned unchanged and may still show a
        // recycled platform.
        if (items == null || items.size() <= position) {
            return convertView;
        }

        SharePlatformShowVo item = items.get(position);
        if (item == null) {
            return convertView;
        }
        // Both branches assign a value, so a recycled row never keeps the previous platform's icon
        // or name; an id of 0 or less means no icon.
        if (item.getIconResId() > 0) {
            holder.icon.setBackgroundResource(item.getIconResId());
        }
        else {
            holder.icon.setBackgroundResource(R.color.transparent);
        }
        if (item.getName() != null) {
            holder.title.setText(item.getName());
        }
        else {
            holder.title.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        /**
         * 图标
         */
        ImageView icon;
        /**
         * 标题
         */
        TextView title;
    }
}
