/*
 * Picks a year and quarter within a year range taken from start and end date strings. The year
 * wheel always spans defaultMinYear to defaultMaxYear, so a wheel index is the year minus
 * defaultMinYear. minYear and maxYear narrow that span by snapping the wheel back when scrolling
 * stops and by clamping the reported year on OK. The result is reported as "year-quarter", such as
 * "2021-3".
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.view.View;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.wheel.NumericWheelAdapter;
import com.brinevik.mobile.ytui.widget.wheel.OnWheelScrollListener;
import com.brinevik.mobile.ytui.widget.wheel.QuaterNumericWheelAdapter;
import com.brinevik.mobile.ytui.widget.wheel.WheelView;

public class YTQauterPicker extends YTBaseDataPicker {

    /**
     * These set the year wheel's full span and index base; changing them shifts every index
     * computed from defaultMinYear.
     */
    private static int defaultMinYear = 1900;
    private static int defaultMaxYear = 2999;

    private final String startDate;
    private final String endDate;

    private int minYear;
    private int maxYear;

    /**
     * Keeps initDateTimePicker from adding a second scroll listener when it is called more than
     * once.
     */
    private boolean scrollListenerAdded;


    /**
     * 解析年范围
     */
    private void parseYearRange() {
        // Only the part before the first '-' is read, with the default bound as fallback. The
        // constructor runs it, so compareToRange has the range before initDateTimePicker.
        if (!StringUtil.isEmpty(startDate)) {
            minYear = StringUtil.parseInt(startDate.split("-")[0], defaultMinYear);
        } else {
            minYear = defaultMinYear;
        }
        if (!StringUtil.isEmpty(endDate)) {
            maxYear = StringUtil.parseInt(endDate.split("-")[0], defaultMaxYear);
        } else {
            maxYear = defaultMaxYear;
        }

    }

    public YTQauterPicker(Context context) {
        // With no range given, the allowed range equals the wheel's full span, so no snapping
        // happens.
        this(context, defaultMinYear + "-1-1", defaultMaxYear + "-12-31");
    }


    public YTQauterPicker(Context context, String startDate, String endDate) {
        super(context);
        this.mContext = context;
        this.endDate = endDate;
        this.startDate = startDate;
        parseYearRange();
        initPickerView();
    }

    @Override
    protected String getSelectedDate() {
        StringBuffer buffer = new StringBuffer();
        // Index 121 becomes year 2021 and index 2 becomes quarter 3, giving "2021-3".
        int year = wlvOne.getCurrentItem() + defaultMinYear;
        int quarter = wlvTwo.getCurrentItem() + 1;
        buffer.append(year);
        buffer.append("-");
        buffer.append(quarter);
        Logs.i("days", buffer.toString());
        return buffer.toString();
    }

    /**
     * Returns 1 above maxYear, -1 below minYear and 0 inside; both bounds are inclusive.
     */
    private int compareToRange(int year) {
        if (year > maxYear) {
            return 1;
        } else if (year < minYear) {
            return -1;
        }
        return 0;
    }

    @Override
    protected void hidePicker(PickerHideState state) {
        super.dismiss();
        if (state == PickerHideState.OK && selectedListener != null) {
            // The wheel is cyclic and spans all years, so the shown year can lie outside the
            // range. With maxYear 2030 and 2035 showing, "2030-" plus the quarter is reported
            // instead.
            switch (compareToRange(wlvOne.getCurrentItem() + defaultMinYear)) {
                case 1:
                    selectedListener.selected(this, maxYear + "-" + (wlvTwo.getCurrentItem() + 1));
                    break;
                case -1:
                    selectedListener.selected(this, minYear + "-" + (wlvTwo.getCurrentItem() + 1));
                    break;
                default:
                    selectedListener.selected(this, getSelectedDate());
            }
        }
        if (stateListener != null) {
            stateListener.onHidePicker(this, state);
        }
    }


    /**
     * 初始化选择的季度
     *
     * @param date
     */
    public void initDateTimePicker(String date) {
        // date must not be null. An unparseable year falls back to minYear, and a missing quarter
        // stays 0, which selects the first quarter; "2021" alone selects 2021, quarter 1.
        String[] da = date.split("-");
        int year = 0;
        int quarter = 0;
        parseYearRange();
        if (da.length >= 2) {
            year = StringUtil.parseInt(da[0], minYear);
            quarter = StringUtil.parseInt(da[1], 0);
        } else if (da.length == 1) {
            year = StringUtil.parseInt(da[0], minYear);
        }
        // The year is not clamped here, so a year outside the range shows until the wheel is
        // scrolled or OK clamps the result.
        wlvOne.setCurrentItem(year - defaultMinYear);
        if (quarter == 0) {
            wlvTwo.setCurrentItem(0);
        } else {
            wlvTwo.setCurrentItem(quarter - 1);
        }
        if (scrollListenerAdded) {
            return;
        }
        scrollListenerAdded = true;
        wlvOne.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // 年份超出范围时回滚到范围边界
                switch (compareToRange(wlvOne.getCurrentItem() + defaultMinYear)) {
                    case 1:
                        wlvOne.setCurrentItem(maxYear - defaultMinYear);
                        break;
                    case -1:
                        wlvOne.setCurrentItem(minYear - defaultMinYear);
                        break;
                    default:
                }
            }
        });
    }


    protected void initPickerView() {
        NumericWheelAdapter yearsWheelAdapter = new NumericWheelAdapter(defaultMinYear, defaultMaxYear, "%4d年");
        wlvOne.setAdapter(yearsWheelAdapter);
        // Cyclic scrolling wraps from 2999 back to 1900, which is one way the year leaves the
        // range and is snapped back.
        wlvOne.setCyclic(true);

        QuaterNumericWheelAdapter quartersWheelAdapter = new QuaterNumericWheelAdapter(1, 4, "%s季度");
        wlvTwo.setAdapter(quartersWheelAdapter);
        wlvTwo.setCyclic(true);

        wlvThree.setVisibility(View.GONE);
        tvWlvThree.setVisibility(View.GONE);
    }
}
