package com.lvfq.pickerview;

import java.util.Date;

/**
 * Stand-in for the lvfq time picker (not served); the code only implements its selection callback
 * (shrunk name a).
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void a(Date date);
    }
}
