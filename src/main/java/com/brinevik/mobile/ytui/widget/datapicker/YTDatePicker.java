/*
 * Picks a time of day on hour, minute and optional second wheels. The mode fixed in the
 * constructor decides whether the seconds wheel and label show, which pattern timeFormat uses, and
 * what getSelectedDate reports on OK. initDateTimePicker sets the wheels from an "H:M" or "H:M:S"
 * string.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.wheel.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YTDatePicker extends YTBaseDataPicker {
    public static final int HOUR_MINUTE = 1;
    public static final int HOUR_MINUTE_SENCOND = 2;

    /**
     * Any value other than HOUR_MINUTE_SENCOND behaves as HOUR_MINUTE.
     */
    private int mode;

    /**
     * Created in initPickerView to match mode, so it exists before initDateTimePicker uses it for
     * the current-time fallback.
     */
    SimpleDateFormat timeFormat;

    public YTDatePicker(@NonNull Context context) {
        this(context, HOUR_MINUTE);
    }

    public YTDatePicker(@NonNull Context context, int mode) {
        super(context);
        this.mode = mode;
        initPickerView();
    }

    @Override
    protected String getSelectedDate() {
        if (mode == HOUR_MINUTE_SENCOND) {
            // The "%2d" pattern pads with a space rather than a zero: hour 9, minute 5, second 30
            // gives " 9: 5:30".
            return String.format("%2d:%2d:%2d", wlvOne.getCurrentItem(), wlvTwo.getCurrentItem(), wlvThree.getCurrentItem());
        } else {
            return String.format("%2d:%2d", wlvOne.getCurrentItem(), wlvTwo.getCurrentItem());
        }
    }


    @Override
    public void hidePicker(PickerHideState state) {
        super.dismiss();
        if (state == PickerHideState.OK && selectedListener != null) {
            selectedListener.selected(this, getSelectedDate());
        }
        if (stateListener != null) {
            stateListener.onHidePicker(this, state);
        }
    }

    /**
     * 初始化选择的时间
     *
     * @param date
     */
    public void initDateTimePicker(String date) {
        int hour = -1, minute = -1, second = 0;
        // An "H:M" or "H:M:S" string is parsed. Anything else, or an hour or minute out of
        // range, falls back to the current time.
        if (date != null) {
            String[] dateValue = date.split(":");
            if (dateValue.length >= 2) {
                hour = StringUtil.parseInt(dateValue[0]);
                minute = StringUtil.parseInt(dateValue[1]);
                second = dateValue.length > 2 ? StringUtil.parseInt(dateValue[2], 0) : 0;
            }
        }
        // Seconds are not range-checked here; "10:30" sets 10, 30 and 0, while "25:10" falls back
        // to now.
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60) {
            date = timeFormat.format(new Date());
            String[] dateValue = date.split(":");
            if (dateValue.length >= 2) {
                hour = StringUtil.parseInt(dateValue[0]);
                minute = StringUtil.parseInt(dateValue[1]);
                second = dateValue.length > 2 ? StringUtil.parseInt(dateValue[2], 0) : 0;
            }
        }
        // In HOUR_MINUTE mode the third wheel is hidden but still gets the parsed or zero second.
        wlvOne.setCurrentItem(hour);
        wlvTwo.setCurrentItem(minute);
        wlvThree.setCurrentItem(second);
    }

    protected void initPickerView() {
        // All three wheels get adapters in both modes, so only visibility differs by mode and
        // wlvThree is always readable.
        NumericWheelAdapter hoursWheelAdapter = new NumericWheelAdapter(0, 23, "%2d");
        wlvOne.setAdapter(hoursWheelAdapter);
        wlvOne.setCyclic(true);

        NumericWheelAdapter minutesWheelAdapter = new NumericWheelAdapter(0, 59, "%2d");
        wlvTwo.setAdapter(minutesWheelAdapter);
        wlvTwo.setCyclic(true);

        NumericWheelAdapter secondsWheelAdapter = new NumericWheelAdapter(0, 59, "%2d");
        wlvThree.setAdapter(secondsWheelAdapter);
        wlvThree.setCyclic(true);

        if (mode == HOUR_MINUTE_SENCOND) {
            wlvThree.setVisibility(View.VISIBLE);
            tvWlvThree.setVisibility(View.VISIBLE);
            timeFormat = new SimpleDateFormat("HH:mm:ss");
            // initWheelTitleTag also shows the title row that YTBaseDataPicker hid, labelling the
            // wheels hour, minute and second.
            initWheelTitleTag("时", "分", "秒");
        } else {
            wlvThree.setVisibility(View.GONE);
            tvWlvThree.setVisibility(View.GONE);
            timeFormat = new SimpleDateFormat("HH:mm");
            initWheelTitleTag("时", "分");
        }
    }

}
