/*
 * Binds a list of ProvinceVo items to rows showing each province name, and colours the row at
 * selectedPosition differently from the others. The selection changes only through
 * setSelectedPosition, because the adapter adds no click handling. It inflates the same row layout
 * as the city adapter.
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
import com.brinevik.mobile.biz.bankbranch.entity.area.ProvinceVo;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;

/**
 * 分布—省份
 */
public class WebsiteFlitProvinceAdapter extends YTBaseAdapter {

    /**
     * Starts at 0, so the first province is highlighted until setSelectedPosition is called.
     */
    public int selectedPosition = 0;

    public WebsiteFlitProvinceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the index, because colours are applied in getView. Visible rows change only
     * after the list redraws them.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.website_flit_area_city_item, null);
            viewHolder.provinceText = (TextView) convertView.findViewById(R.id.tvWebsiteCityName);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.llyWebsiteCityName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ProvinceVo info = (ProvinceVo) getItem(position);
        if (info != null && info.getPROVINCE() != null) {
            viewHolder.provinceText.setText(info.getPROVINCE());
        }

        // Both branches set a colour so a recycled row does not keep the colour of its earlier
        // position.
        if(this.selectedPosition == position){
            viewHolder.provinceText.setTextColor(Color.parseColor("#E95757"));
        }else{
            viewHolder.provinceText.setTextColor(Color.parseColor("#484B57"));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView provinceText;
        public LinearLayout itemLayout;
    }
}
