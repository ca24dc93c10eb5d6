/*
 * Shows distance choices as a single-choice list. Each row gets its item's distance text, and the
 * row at selectedPosition gets a visible radio button and the highlight colour. Tapping a row
 * stores its position and redraws the list so only that row stays marked. It then reports the
 * position to the optional listener set through setDistanceClickListener.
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
import com.brinevik.mobile.biz.bankbranch.entity.distance.DistanceVoInfo;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;

/**
 * 距离刷选，一个listview列表
 */
public class WebsiteFlitDistanceAdapter extends YTBaseAdapter {

    /**
     * Per-instance selection that starts at 0, so the first distance row is marked before any tap.
     */
    public int selectedPosition = 0;
    private DistanceAdapterOnClickListener distanceClickListener;

    public WebsiteFlitDistanceAdapter(Context context) {
        this.context = context;
    }

    public void setDistanceClickListener(DistanceAdapterOnClickListener clickListener) {
        this.distanceClickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.website_flit_area_district_item, null);
            viewHolder.distanceText = (TextView) convertView.findViewById(R.id.tvFlitDistrict);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.rdbtnFlitDistrict);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.llyWebsiteCityName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each item from getItem is cast to DistanceVoInfo, so the adapter's data must hold only
        // that type.
        DistanceVoInfo town = (DistanceVoInfo) getItem(position);
        viewHolder.distanceText.setText(town.getDistancetStr());
        // Visibility and colour are set in both branches so that a recycled row drops the marker
        // of its previous position.
        if(this.selectedPosition == position){
            viewHolder.radioButton.setVisibility(View.VISIBLE);
            viewHolder.distanceText.setTextColor(Color.parseColor("#E95757"));
        }else {
            viewHolder.radioButton.setVisibility(View.GONE);
            viewHolder.distanceText.setTextColor(Color.parseColor("#484B57"));
        }

        // A fresh listener is attached on every bind so it captures this bind's final position. A
        // recycled row therefore never reports the index it held before.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is updated before notifyDataSetChanged so the redraw marks the tapped
                // row, and the callback runs last. For example, tapping row 2 while row 0 is
                // selected hides row 0's radio button and shows row 2's, then passes 2 to
                // onDistanceSelected.
                selectedPosition = position;
                notifyDataSetChanged();
                if (null != distanceClickListener) {
                    distanceClickListener.onDistanceSelected(position);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView distanceText;
        public RadioButton radioButton;
        public RelativeLayout itemLayout;
    }

    /**
     * Implemented by the screen that owns the list to learn which row was tapped. The argument is
     * the tapped row's adapter position.
     */
    public interface DistanceAdapterOnClickListener {
        public void onDistanceSelected(int position);
    }
}
