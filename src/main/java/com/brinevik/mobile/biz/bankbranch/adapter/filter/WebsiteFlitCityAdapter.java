/*
 * Binds a list of CityVo items to rows showing each city's name, and colours the row at
 * selectedPosition differently from the rest. Only setSelectedPosition changes the selection,
 * because the adapter registers no click handling of its own.
 */
package com.brinevik.mobile.biz.bankbranch.adapter.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.entity.area.CityVo;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;

/**
 * 分布—城市
 *
 */
public class WebsiteFlitCityAdapter extends YTBaseAdapter {

    /**
     * Index of the highlighted row. It starts at 0, so the first city is highlighted before any
     * call to setSelectedPosition.
     */
    public int selectedPosition = 0;

    public WebsiteFlitCityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the index, because colours are applied in getView. Visible rows keep their old
     * colour until the list redraws them.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the ViewHolder kept in its tag, so the child views are looked up
        // once per row view.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.website_flit_area_city_item, null);
            viewHolder.cityText = (TextView) convertView.findViewById(R.id.tvWebsiteCityName);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.llyWebsiteCityName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CityVo info = (CityVo) getItem(position);
        if (info != null && info.getCITY() != null) {
            viewHolder.cityText.setText(info.getCITY());
        }

        // Both branches set a colour because a recycled row may still carry the colour of the
        // position it showed before.
        if(this.selectedPosition == position){
            viewHolder.cityText.setTextColor(Color.parseColor("#E95757"));
        }else {
            viewHolder.cityText.setTextColor(Color.parseColor("#484B57"));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView cityText;
        public LinearLayout itemLayout;
    }
}
