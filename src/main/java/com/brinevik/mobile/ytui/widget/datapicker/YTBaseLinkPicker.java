/*
 * Supplies the three linked-wheel body for linked pickers. createPickerView inflates the linked
 * layout and stores its three wheels for subclasses, which handle adapters and wheel setup.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.ui.R;
import com.brinevik.mobile.ytui.widget.wheellink.view.LinkWheelView;

public abstract class YTBaseLinkPicker extends YTBasePicker {


    /**
     * These are set during the superclass constructor through createPickerView. They must keep
     * having no initializer, or Java would overwrite them with null once the superclass
     * constructor returns.
     */
    @KeepNotProguard
    protected LinkWheelView wlvOne, wlvTwo, wlvThree;

    public YTBaseLinkPicker(@NonNull Context context) {
        super(context);
    }

    public YTBaseLinkPicker(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected View createPickerView() {
        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.datepicker_city, null);
        wlvOne = (LinkWheelView) pickerView.findViewById(R.id.wlv_link_one);
        wlvTwo = (LinkWheelView) pickerView.findViewById(R.id.wlv_link_two);
        wlvThree = (LinkWheelView) pickerView.findViewById(R.id.wlv_link_three);
        return pickerView;
    }

}
