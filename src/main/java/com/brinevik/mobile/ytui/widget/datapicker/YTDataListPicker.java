/*
 * Offers a single-wheel picker over a string array: the first wheel shows items and the other two
 * are hidden. On OK the entry at the wheel's index is reported, taken from values when given,
 * otherwise from items.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.view.View;

import com.brinevik.mobile.ytui.widget.wheel.ArrayWheelAdapter;

public class YTDataListPicker extends YTBaseDataPicker {
    private String[] items;
    private String[] values;

    public YTDataListPicker(Context context, String[] items) {
        this(context, items, null);
    }

    public YTDataListPicker(Context context, String[] items, String[] values) {
        super(context);
        mContext = context;
        this.items = items;
        this.values = values;
        initPickerView();
    }

    @Override
    protected String getSelectedDate() {
        // values is read at the same index as items, so it needs at least as many entries.
        if (values == null) {
            return items[wlvOne.getCurrentItem()];
        } else {
            return values[wlvOne.getCurrentItem()];
        }
    }


    @Override
    protected void hidePicker(PickerHideState state) {
        // The picker is dismissed first, the selection is then delivered only on OK, and the state
        // listener hears both outcomes.
        super.dismiss();
        if (state == PickerHideState.OK && selectedListener != null) {
            selectedListener.selected(this, getSelectedDate());
        }
        if (stateListener != null) {
            stateListener.onHidePicker(this, state);
        }
    }

    /**
     * 初始化选择的数据
     *
     * @param date
     */
    public void initDatePicker(String date) {
        if (items == null || date == null) {
            return;
        }
        int choosePos = -1;
        for (int i = 0; i < items.length; i++) {
            // Matching is against items, not values, and the first equal entry wins; with no match
            // the wheel keeps its position.
            if (items[i].equals(date)) {
                choosePos = i;
                break;
            }
        }
        if (choosePos >= 0) {
            wlvOne.setCurrentItem(choosePos);
        }
    }

    protected void initPickerView() {
        // items must be non-null here because its length sizes the adapter.
        ArrayWheelAdapter itemsWheelAdapter = new ArrayWheelAdapter(items, items.length);
        wlvOne.setAdapter(itemsWheelAdapter);
        wlvOne.setCyclic(false);
        wlvTwo.setVisibility(View.GONE);
        wlvThree.setVisibility(View.GONE);
    }
}
