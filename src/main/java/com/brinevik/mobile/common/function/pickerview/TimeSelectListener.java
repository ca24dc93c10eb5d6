/*
 * Formats the selected Date with the pattern field and passes the resulting string to the
 * callback; assign both fields before use.
 */
package com.brinevik.mobile.common.function.pickerview;

import com.lvfq.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间控件监听
 */
final class TimeSelectListener implements TimePickerView.OnTimeSelectListener {

    String pattern;

    Util.TimerPickerCallBack callback;

    @Override
    public void a(Date date) {
        // A new formatter is built per selection; an invalid pattern throws
        // IllegalArgumentException here.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        callback.onTimeSelected(sdf.format(date));
    }
}
