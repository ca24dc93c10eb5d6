package com.brinevik.mobile.ytui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinevik.mobile.ytui.widget.draggridview.DragMenuChangeInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a {@link com.brinevik.mobile.ytui.widget.draggridview.DragGridView}: holds the menus,
 * the edit status (0 normal, 1 add, 2 delete) and which cells may move; a drag reorders the list
 * and hands it to the listener. Subclasses make the cells.
 */
public abstract class BaseDragGVAdapter<T> extends BaseAdapter implements DragMenuChangeInterface<T> {

    public interface DatasChangeListener<T> {
        void onDatasChange(List<T> datas);
    }

    protected Context context;
    private List<T> datas;
    private List<T> defaultDatas = new ArrayList<T>();
    private final DatasChangeListener<T> listener;
    private int status;
    private boolean favMenu;
    private int defaultMenuSize;

    public BaseDragGVAdapter(Context context, List<T> datas) {
        this(context, datas, null);
    }

    public BaseDragGVAdapter(Context context, List<T> datas, DatasChangeListener<T> listener) {
        this.context = context;
        this.datas = datas != null ? datas : new ArrayList<T>();
        this.listener = listener;
    }

    protected abstract View getItemView(int position, Object item, View convertView, ViewGroup parent);

    public List<T> getDatas() {
        return datas;
    }

    /** In the favourites grid the first defaultMenuSize menus are fixed while deleting. */
    public void setFavMenu(boolean favMenu) {
        this.favMenu = favMenu;
    }

    public void setDefaultMenuSize(int defaultMenuSize) {
        this.defaultMenuSize = defaultMenuSize;
    }

    @Override
    public boolean canDragItems(int currentPosition) {
        if (currentPosition < 0 || currentPosition >= datas.size()) {
            return false;
        }
        if (favMenu && status == 2 && currentPosition < defaultMenuSize) {
            return false;
        }
        return !defaultDatas.contains(datas.get(currentPosition));
    }

    @Override
    public void changeDefaultDatas(List<T> datas) {
        defaultDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /** Moves the item at from to to, shifting the ones between, and tells the listener. */
    public void reorder(int from, int to) {
        if (from == to || !canDragItems(from) || !canDragItems(to)) {
            return;
        }
        datas.add(to, datas.remove(from));
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDatasChange(datas);
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, datas.get(position), convertView, parent);
    }
}
