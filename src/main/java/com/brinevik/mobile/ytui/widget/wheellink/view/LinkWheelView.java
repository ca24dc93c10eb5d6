/*
 * A wheel whose items come from a replaceable adapter instead of data of its own. Item count and
 * text are read through the adapter on each call, so setViewAdapter, which then runs
 * afterDataChanged, changes what the wheel shows. Item changes reach the base wheel's listeners
 * first, then the listeners added here, in the order they were added.
 */
package com.brinevik.mobile.ytui.widget.wheellink.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brinevik.mobile.ytui.widget.wheel.WheelView;
import com.brinevik.mobile.ytui.widget.wheellink.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of the linked (province/city/area) pickers: a {@link WheelView} fed by a
 * {@link WheelViewAdapter}, whose changing listeners get the linked wheel.
 */
public class LinkWheelView extends WheelView {

    /**
     * Null until setViewAdapter is called; while null the wheel reports zero items and null text.
     */
    private WheelViewAdapter viewAdapter;
    /**
     * Created on the first addChangingListener, so it stays null for a wheel no one links to; a
     * listener added twice is called twice.
     */
    private List<OnWheelChangedListener> linkListeners;

    public LinkWheelView(Context context) {
        super(context);
    }

    public LinkWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Runs after the assignment, so anything it reads through itemCount and itemText already
        // sees the new adapter.
        afterDataChanged();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (linkListeners == null) {
            linkListeners = new ArrayList<>();
        }
        linkListeners.add(listener);
    }

    @Override
    protected int itemCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    @Override
    protected CharSequence itemText(int index) {
        return viewAdapter != null ? viewAdapter.getItemText(index) : null;
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // The base wheel's own listeners are told before any link listener.
        super.notifyChangingListeners(oldValue, newValue);
        if (linkListeners != null) {
            for (OnWheelChangedListener listener : linkListeners) {
                // Each listener receives this wheel, so one listener can serve several linked
                // wheels and tell them apart.
                listener.onChanged(this, oldValue, newValue);
            }
        }
    }
}
