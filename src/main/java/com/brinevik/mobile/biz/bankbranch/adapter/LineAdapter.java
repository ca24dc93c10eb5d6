/*
 * Adapter for the route step list: each LineItem becomes one row with a direction icon and the
 * instruction text. Rows are recycled through a ViewHolder kept as the view tag.
 */
package com.brinevik.mobile.biz.bankbranch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.entity.route.LineItem;

import java.util.List;

public class LineAdapter extends BaseAdapter {
    private List<LineItem> items;
    private Context context;

    /**
     * Keeps the given raw list as it is. Its elements must be LineItem objects, because getView
     * reads them by position without a check.
     */
    public LineAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; only getView reads the items.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = null;
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; otherwise the row's holder
        // is taken from its tag.
        if(convertView == null) {
            holder = new ViewHolder();
            resultView = LayoutInflater.from(context).inflate(R.layout.website_line_item, parent, false);
            holder.iconView = (ImageView) resultView.findViewById(R.id.iv_line);
            holder.textView = (TextView) resultView.findViewById(R.id.tv_line);
            resultView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            resultView = convertView;
        }
        // 1: 直行, 2: 左转, 3: 右转
        if("1".equals(items.get(position).getDirection())){
            holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_line_front));
        }else if("2".equals(items.get(position).getDirection())){
            holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_line_left));
        }else if("3".equals(items.get(position).getDirection())){
            holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_line_right));
        }
        // The text is always set. The icon above is set only for direction codes 1 to 3, so any
        // other code keeps whatever background a recycled row already had.
        holder.textView.setText(items.get(position).getText());
        return resultView;
    }

    /**
     * Caches the two child views of a row so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView iconView;
        TextView textView;
    }
}
