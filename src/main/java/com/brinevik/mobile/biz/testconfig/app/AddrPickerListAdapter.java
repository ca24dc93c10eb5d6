/*
 * Feeds a fixed string array of addresses into a ListView, one single-text row per entry, and
 * reports a row tap to an AddrListClickListener as the row's index. Rows are reused through a
 * ViewHolder kept in the view tag. No observers are tracked, and no method here replaces the array
 * after construction.
 */
package com.brinevik.mobile.biz.testconfig.app;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brinevik.mobile.biz.testconfig.R;

public class AddrPickerListAdapter implements ListAdapter {

    private Context context;
    private String[] addresses;
    private AddrListClickListener clickListener;

    public AddrPickerListAdapter(Context context, AddrListClickListener listener, String[] addresses) {
        this.context = context;
        this.clickListener = listener;
        this.addresses = addresses;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Returning false keeps ListView from treating rows as selectable items, so taps reach the
     * caller only through the click listener that getView sets on each row layout.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }


    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return addresses.length;
    }

    @Override
    public Object getItem(int position) {
        return addresses[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so row 2 has id 2.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class ViewHolder {
        TextView contentText;
        LinearLayout itemLayout;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its two child views are looked up once, then cached in the
        // tag so that recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_address_picker_dialog, parent, false);
            holder.contentText = (TextView) convertView.findViewById(R.id.item_picker_address_dialog_content);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_picker_address_dialog_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.contentText.setText(addresses[position].toString());
        // The listener is replaced on every bind because a recycled row would otherwise still
        // report the position it showed before.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onAddressPicked(position);
            }
        });
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

}
