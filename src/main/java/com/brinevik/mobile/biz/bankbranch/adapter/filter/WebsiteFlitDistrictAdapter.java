/*
 * Shows TownVo areas as a single-choice list, marking the row at selectedPosition with a visible
 * radio button and the highlight colour. Tapping a row stores its position and redraws so only
 * that row stays marked. It then passes the position to the optional listener from
 * setDistrictClickListener. The selection is a static field, so it is shared beyond any one
 * adapter instance.
 */
package com.brinevik.mobile.biz.bankbranch.adapter.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.entity.area.TownVo;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;

/**
 * 分布—县镇
 */
public class WebsiteFlitDistrictAdapter extends YTBaseAdapter {

    /**
     * Static, so every instance of this adapter shares one selection, and the value outlives a
     * discarded adapter. The start value of -1 matches no row, so nothing is marked until a tap or
     * an outside assignment.
     */
    public static int selectedPosition = -1;
    private DistrictAdapterOnClickListener districtClickListener;

    public WebsiteFlitDistrictAdapter(Context context) {
        this.context = context;
    }

    public void setDistrictClickListener(DistrictAdapterOnClickListener clickListener) {
        this.districtClickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.website_flit_area_district_item, null);
            viewHolder.districtText = (TextView) convertView.findViewById(R.id.tvFlitDistrict);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.rdbtnFlitDistrict);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.llyWebsiteCityName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each row's text comes from the TownVo's AREA value.
        TownVo town = (TownVo) getItem(position);
        viewHolder.districtText.setText(town.getAREA());
        // Both branches set the radio button's visibility and the text colour so a recycled row
        // loses the marking of the position it showed before.
        if(selectedPosition == position){
            viewHolder.radioButton.setVisibility(View.VISIBLE);
            viewHolder.districtText.setTextColor(Color.parseColor("#E95757"));
        }else {
            viewHolder.radioButton.setVisibility(View.GONE);
            viewHolder.districtText.setTextColor(Color.parseColor("#484B57"));
        }

        // Rebuilt on every bind so the listener holds this bind's position rather than a recycled
        // row's earlier one.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing the shared index first means the redraw from notifyDataSetChanged marks
                // only the tapped row. For example, tapping row 3 with -1 stored shows row 3's
                // radio button, then calls onDistrictSelected(3).
                selectedPosition = position;
                notifyDataSetChanged();
                if(null != districtClickListener){
                    districtClickListener.onDistrictSelected(position);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView districtText;
        public RadioButton radioButton;
        public RelativeLayout itemLayout;
    }

    public interface DistrictAdapterOnClickListener {
        public void onDistrictSelected(int position);
    }
}
