/*
 * Binds MessageInfoVo notices to list rows, appending each page of results and drawing one special
 * row as a footer. A row is a footer when its main title equals the fixed end-of-list text.
 * getView inflates item_message_content_message only when no recycled view is given, and keeps its
 * five child views in a ViewHolder stored as the view's tag, so reused rows skip the lookups. The
 * items list and context belong to the base adapter; this class sets context and reads or extends
 * items.
 */
package com.brinevik.mobile.biz.launcher.app.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;

import java.util.List;

public class MessageContentAdapter extends YTBaseAdapter {


    /**
     * The context is kept so getView can get a LayoutInflater from it.
     */
    public MessageContentAdapter(Context context) {
        this.context = context;
    }


    /**
     * Appends one page of messages; when the base adapter has no list yet, the page goes to
     * changeItems instead.
     */
    public void addMessages(List<MessageInfoVo> messageInfoVoList) {
        if (items == null) {
            changeItems(messageInfoVoList);
        } else {
            // addAll returns false for an empty page, so an empty page causes no redraw; a page of
            // 10 returns true and triggers one notifyDataSetChanged.
            if (items.addAll(messageInfoVoList)) {
                notifyDataSetChanged();
            }
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_content_message, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //清空动画
        convertView.clearAnimation();

        // The position indexes straight into items; a null entry leaves a recycled row showing
        // whatever it last displayed.
        MessageInfoVo messageInfoVo = (MessageInfoVo) items.get(position);
        if (messageInfoVo != null) {
            // A row with this exact title is a marker, not a message, and the method returns early
            // after hiding everything but the footer.
            if (messageInfoVo.getNEWS_MAIN_TITLE().equals("已经全部加载完毕")) {
                holder.pointIcon.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.GONE);
                // Net result for the marker row: the footer is visible and every other child is
                // gone.
                holder.footerView.setVisibility(View.VISIBLE);
                return convertView;
            } else {
                holder.pointIcon.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.footerView.setVisibility(View.VISIBLE);
                // Net result for a normal row: footer and point icon hidden, and title, content
                // and time shown. Both branches set every visibility because a recycled row may
                // come from the other branch.
                holder.footerView.setVisibility(View.GONE);
                holder.titleView.setText(messageInfoVo.getNEWS_MAIN_TITLE());
                holder.timeView.setText(messageInfoVo.getUPD_DATE());
                holder.contentView.setText(messageInfoVo.getNEWS_SUB_TITLE());
            }
        }

        return convertView;
    }

    /**
     * Caches the five child views found once per inflated row.
     */
    class ViewHolder {
        ImageView pointIcon;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView footerView;


        ViewHolder(View view) {
            pointIcon = (ImageView) view.findViewById(R.id.item_notice_point);
            titleView = (TextView) view.findViewById(R.id.item_notice_title);
            contentView = (TextView) view.findViewById(R.id.item_notice_content);
            timeView = (TextView) view.findViewById(R.id.item_notice_time);
            footerView = (TextView) view.findViewById(R.id.item_notice_footer);
        }
    }
}
