/*
 * Builds the shared three-wheel body used by the date, list and quarter pickers. createPickerView
 * inflates the layout, hides the wheel title row, makes each wheel cyclic, and stores the wheels
 * and their label views for subclasses. Subclasses then set adapters and visibility, and call
 * initWheelTitleTag to show the title row with a label per wheel.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.ui.R;
import com.brinevik.mobile.ytui.widget.wheel.WheelView;

public abstract class YTBaseDataPicker extends YTBasePicker {

    /**
     * These are assigned inside createPickerView, which the superclass constructor calls before
     * this class's constructor body runs. Giving these fields an initializer would reset them
     * after that call.
     */
    @KeepNotProguard
    protected WheelView wlvOne, wlvTwo, wlvThree;
    @KeepNotProguard
    protected TextView tvWlvOne, tvWlvTwo, tvWlvThree;
    private View titleTagView;


    public YTBaseDataPicker(@NonNull Context context) {
        super(context);
    }

    public YTBaseDataPicker(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    @Override
    protected View createPickerView() {
        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.datepicker_time, null);
        titleTagView = pickerView.findViewById(R.id.ll_title_tag);
        // The title row is hidden by default so pickers without labels show no empty row;
        // initWheelTitleTag makes it visible again.
        titleTagView.setVisibility(View.GONE);
        wlvOne = (WheelView) pickerView.findViewById(R.id.wlv_one);
        wlvOne.setCyclic(true);
        tvWlvOne = (TextView) pickerView.findViewById(R.id.tv_one_tag);
        wlvTwo = (WheelView) pickerView.findViewById(R.id.wlv_two);
        wlvTwo.setCyclic(true);
        tvWlvTwo = (TextView) pickerView.findViewById(R.id.tv_two_tag);
        wlvThree = (WheelView) pickerView.findViewById(R.id.wlv_three);
        wlvThree.setCyclic(true);
        tvWlvThree = (TextView) pickerView.findViewById(R.id.tv_three_tag);
        return pickerView;
    }

    /**
     * 初始化轮盘标题显示
     *
     * @param oneTag 第一个轮盘显示标题
     * @param twoTag 第二个轮盘显示标题
     */
    public void initWheelTitleTag(String oneTag, String twoTag) {
        // Passing null blanks the third label, so a label set earlier for that wheel does not
        // remain.
        initWheelTitleTag(oneTag, twoTag, null);
    }

    /**
     * 初始化轮盘标题显示
     *
     * @param oneTag   第一个轮盘显示标题
     * @param twoTag   第二个轮盘显示标题
     * @param threeTag 第三个轮盘显示标题
     */
    public void initWheelTitleTag(String oneTag, String twoTag, String threeTag) {
        titleTagView.setVisibility(View.VISIBLE);
        if (oneTag != null) {
            tvWlvOne.setText(oneTag);
        } else {
            tvWlvOne.setText("");
        }
        if (twoTag != null) {
            tvWlvTwo.setText(twoTag);
        } else {
            tvWlvTwo.setText("");
        }
        if (threeTag != null) {
            tvWlvThree.setText(threeTag);
        } else {
            tvWlvThree.setText("");
        }
    }

}
