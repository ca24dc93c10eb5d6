/*
 * Binds a list of safe-center items to RecyclerView rows, each showing its item's title. Row taps
 * are forwarded to an optional listener with the tapped view and position. The adapter keeps the
 * caller's list itself, not a copy, so later changes appear only after the adapter is notified.
 */
package com.brinevik.mobile.biz.login.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.entity.SafeCenterVo;

import java.util.List;

/**
 * 安全中心列表：每行一个标题，点击回调行号
 */
public class SafeCenterAdapter extends RecyclerView.Adapter<SafeCenterAdapter.Holder> {
    private final List<SafeCenterVo> items;
    private onItemClickListener listener;

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public SafeCenterAdapter(List<SafeCenterVo> items) {
        this.items = items;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_center, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, not captured at bind time, so it stays
                    // right after items move. It is NO_POSITION (-1) while the holder is being
                    // removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder and reused on every bind.
            title = itemView.findViewById(R.id.safe_center_item_title);
        }
    }
}
