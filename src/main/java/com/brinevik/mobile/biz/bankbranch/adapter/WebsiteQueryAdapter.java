/*
 * List adapter for branch search results, with one row per WebsiteInfo taken from the items list
 * inherited from YTBaseAdapter. getView recycles rows through a ViewHolder, then fills the name,
 * type badge, nearest flag, rounded distance, address and appointment button from the item. Taps
 * on navigation, telephone and appointment are forwarded to the WebsitFunctionListener together
 * with that row's item. The listener is read at tap time, so it can be set after rows are drawn,
 * and taps do nothing while it is null.
 */
package com.brinevik.mobile.biz.bankbranch.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.entity.website.WebsiteInfo;
import com.brinevik.mobile.biz.bankbranch.listener.WebsitFunctionListener;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.math.BigDecimal;

public class WebsiteQueryAdapter extends YTBaseAdapter{
    private WebsitFunctionListener listener;

    public void setListener(WebsitFunctionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the activity in the inherited context field used for inflating and for resources.
     */
    public WebsiteQueryAdapter(Activity context){
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // Child views are looked up once for each inflated row and cached in the holder kept as
        // the view tag.
        if(convertView == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.website_list_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.tvWebsiteName);
            holder.typeView = (TextView) view.findViewById(R.id.tvWebsiteType);
            holder.nearestFlagView = (TextView) view.findViewById(R.id.tvWebsiteNearestFlag);
            holder.distanceView = (TextView) view.findViewById(R.id.tvWebsiteDistance);
            holder.addressView = (TextView) view.findViewById(R.id.tvWebsiteAdd);
            holder.navigationLayout = (LinearLayout) view.findViewById(R.id.llyWebsiteNavigation);
            holder.telephoneLayout = (LinearLayout) view.findViewById(R.id.llyWebsiteTelephone);
            holder.detailsLayout = (RelativeLayout) view.findViewById(R.id.rlyWebsiteDetails);
            holder.appointmentButton = (TextView) view.findViewById(R.id.item_websit_btn_appointment);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.item_ll_weblist);
            holder.telephoneView = (TextView) view.findViewById(R.id.tvWebsiteTelephone);//网点电话
            holder.navigationView = (TextView) view.findViewById(R.id.tvWebsiteNavigation);//导航
            // The telephone and navigation link labels change only when getInCorpNo() of the app
            // config returns "002". This runs only on inflation, and the labels then stay on the
            // recycled view.
            if ("002".equals(YTBaseApplication.getInstance().getConfig().getInCorpNo())) {
                holder.telephoneView.setText("网点电话");
                holder.navigationView.setText("参考路线");
            }
            view.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Items must be WebsiteInfo objects, since this cast is unchecked.
        final WebsiteInfo info = (WebsiteInfo) items.get(position);
        holder.nameView.setText(info.getName());
        holder.typeView.setText(info.getTypeName());
        // A null type is switched on as an empty string, because a string switch on null would
        // throw. Types 10, 11 and 09 show the badge with the blue shape; other types change
        // neither its visibility nor its background, so a recycled row keeps its earlier state.
        switch (info.getType() == null ? "" : info.getType()){
            case "10":
            case "11":
            case "09":
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_websit_type_blue));
                break;
        }


        // The flag is set in both branches, so a recycled row never keeps a stale nearest marker.
        if(info.isNearest()){
            holder.nearestFlagView.setVisibility(View.VISIBLE);
        }else{
            holder.nearestFlagView.setVisibility(View.GONE);
        }
        // Distance is shown in km, rounded half up to two decimals. For example, "1.236" gives
        // 1.24 and "1.24km", and "3" gives 3.0 and "3.0km", because doubleValue drops trailing
        // zeros. Empty text leaves the field blank, and unparseable text shows only "km".
        if(TextUtils.isEmpty(info.getDistance())){
            holder.distanceView.setText("");
        }else {
            try {
                double distance = Double.valueOf(info.getDistance());
                BigDecimal bd = new BigDecimal(distance);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                holder.distanceView.setText(bd.doubleValue() + "km");
            } catch (NumberFormatException e) {
                holder.distanceView.setText("km");
            }
        }
        // The appointment button appears only when the booking queue value is exactly "1".
        if(!StringUtil.isEmpty(info.getBookingQueue()) && info.getBookingQueue().equals("1")){
            holder.appointmentButton.setVisibility(View.VISIBLE);
        }else{
            holder.appointmentButton.setVisibility(View.GONE);
        }
        holder.addressView.setText(info.getAddress());
        // Listeners are set again on every bind and capture this position's final info, so a
        // recycled row reports its current item rather than the one it was first built for.
        holder.navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onNavigationClick(info);
                }
            }
        });
        holder.telephoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTelephoneClick(info);
                }
            }
        });
        holder.appointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onAppointmentClick(info);
                }
            }
        });
        return view;
    }

    /**
     * 只是为了优化Listview。当ListView特别大的时候可实现复用。
     */
    class ViewHolder {
        public TextView nameView;
        public TextView distanceView;
        public TextView addressView;
        public TextView nearestFlagView;
        public TextView typeView;
        public TextView telephoneView;
        public TextView navigationView;
        public LinearLayout navigationLayout;
        public LinearLayout telephoneLayout;
        public LinearLayout itemLayout;
        public RelativeLayout detailsLayout;
        public TextView appointmentButton;
    }
}
