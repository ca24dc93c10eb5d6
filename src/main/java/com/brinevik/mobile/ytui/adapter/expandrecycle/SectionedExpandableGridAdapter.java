/*
 * A RecyclerView adapter over one flat list where Section objects act as full-width headers and
 * every other element is a one-cell grid item. isSection drives both the view type and the
 * GridLayoutManager span size. Subclasses build holders in getViewHolder and fill them in
 * setItemLayout and setSectionLatout. An edit status and a list of pinned items are exposed
 * through DragMenuChangeInterface, and together they decide which positions may be dragged or
 * added.
 */
package com.brinevik.mobile.ytui.adapter.expandrecycle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.ytui.widget.draggridview.DragMenuChangeInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>{@link SectionedExpandableGridAdapter}</h1>
 *
 * Adapter for a {@link RecyclerView} displaying both regular items and section headers.
 */
public abstract class SectionedExpandableGridAdapter<T, U extends SectionedExpandableGridAdapter.ViewHolder>
        extends RecyclerView.Adapter<U> implements DragMenuChangeInterface<T> {

    /**
     * Holds one of NOR_EDIT, ADD_EDIT or DEL_EDIT. It starts at NOR_EDIT (0).
     */
    private int status;//记录当前编辑状态

    public static final int VIEW_TYPE_SECTION = 1;

    public static final int VIEW_TYPE_ITEM = 2;

    private List<T> datas;

    public static final int NOR_EDIT = 0;//正常显示状态

    public static final int ADD_EDIT = 1;//添加状态

    public static final int DEL_EDIT = 2;//编辑状态

    private ItemClickListener<T> itemClickListener;

    /**
     * In DEL_EDIT, positions below this index cannot be dragged.
     */
    private int minDragPosition = 4;//可拖动起始位置

    /**
     * Items listed here are refused by canAdd, matched with equals. The list is null until
     * changeDefaultDatas is called.
     */
    private List<T> defaultDatas;//不可拖动列表

    public SectionedExpandableGridAdapter(Context context, ArrayList<T> datas, final GridLayoutManager layoutManager) {
        this.datas = datas;
        // A section fills the whole row, while an item takes one cell. With a span count of 4, a
        // section at position 0 returns 4 and an item at position 1 returns 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return isSection(position) ? layoutManager.getSpanCount() : 1;
            }
        });

    }

    /**
     * Position must be within datas, or get throws.
     */
    private boolean isSection(int position) {
        return datas.get(position) instanceof Section;
    }

    protected boolean canAdd(int currentPosition) {
        //增加新的菜单
        if (defaultDatas != null && defaultDatas.contains(datas.get(currentPosition))) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canDragItems(int currentPosition) {
        // In DEL_EDIT the first minDragPosition slots are locked: with 10 items, position 2 gives
        // false and position 5 gives true. In any other status, every position below the list size
        // may be dragged.
        return (currentPosition <minDragPosition && status==DEL_EDIT) ? false : currentPosition < datas.size();
    }

    /**
     * Unlike setDatas, this method refreshes the view immediately.
     */
    public void changeDatasList(ArrayList<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 改变默认不可拖动的菜单项
     */
    @Override
    public void changeDefaultDatas(List<T> c) {
        defaultDatas = c;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isSection(position)) {
            return VIEW_TYPE_SECTION;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getStatus() {
        return status;
    }

    public abstract U getViewHolder(ViewGroup view, int viewType);

    public ItemClickListener getmItemClickListener() {
        return itemClickListener;
    }

    /**
     * holder.viewType is the viewType passed to getViewHolder. A holder whose position falls
     * outside the current list is hidden instead of bound.
     */
    @Override
    public void onBindViewHolder(U holder, final int position) {
        switch (holder.viewType) {
            case VIEW_TYPE_SECTION:
                if (datas != null && datas.size() > position && datas.get(position) instanceof Section) {
                    holder.view.setVisibility(View.VISIBLE);
                    setSectionLatout(holder, (Section) datas.get(position));
                } else {
                    holder.view.setVisibility(View.GONE);
                }
                break;
            case VIEW_TYPE_ITEM:
                if (datas != null && datas.size() > 0) {
                    holder.view.setVisibility(View.VISIBLE);
                    if (datas != null && datas.size() > position) {
                        final T item = datas.get(position);
                        // The listener reports the item and position captured at bind time.
                        // itemClickListener must be set before the user taps, since it is called
                        // without a null check.
                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClickListener.itemClicked(item, position);
                            }
                        });
                        setItemLayout(holder, position, item);
                    } else {
                        holder.view.setVisibility(View.GONE);
                    }
                } else {
                    holder.view.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public U onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Creation is delegated entirely to the subclass, which must pass viewType into the
        // ViewHolder so that binding picks the right branch.
        U holder = getViewHolder(viewGroup, viewType);
        return holder;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the adapter after swapping
     * lists.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public abstract void setItemLayout(final U holder, int position, T item);

    public abstract void setSectionLatout(final U holder, Section section);

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public void setmItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the view type chosen at creation together with the root view. onBindViewHolder reads
     * both to decide how to bind and what to show or hide.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected int viewType;

        @KeepNotProguard
        protected View view;

        public ViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            this.view = view;
        }
    }
}
