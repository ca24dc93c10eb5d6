/*
 * Opens a native picker for a page input. execute parses the params: if the format contains HH:mm
 * or HH-mm, it shows a YTDatePicker with hour, minute and second wheels; otherwise it shows a
 * YTYearPicker with year, month and day wheels, bounded by min and max. The chosen value goes back
 * through jsCallback under the page's callback name. On any dismissal, a _hideKeyboard script runs
 * for the stored element id. Each show call writes elementId and the shared dismiss listener reads
 * it later, so overlapping calls use the latest id.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.datapicker.YTBasePicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTDatePicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTYearPicker;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarPlugin extends YTBasePlugin {

    private final String calendarTag = "showCalendarView";
    private YTDatePicker datePicker;
    private YTYearPicker yearPicker;
    private String elementId;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CalendarPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    /**
     * Splits on colons and rejoins the parts without them. A part whose trimmed length is 1 gets a
     * leading 0, a part of exactly two characters is kept, and any other part is dropped. For
     * example, "9:05:3" gives "090503", while "123:4" gives only "04".
     */
    private String formatTime(String time) {
        String[] time2 = time.split(":");
        StringBuffer newTime = new StringBuffer();
        for (int i = 0; i < time2.length; i++) {
            if (!":".equals(time2[i].toString())) {
                if (time2[i].trim().length() == 1) {
                    newTime.append("0");
                    newTime.append(time2[i].toString().trim());
                } else if (time2[i].length() == 2) {
                    newTime.append(time2[i].toString());
                }
            }
        }
        return newTime.toString();
    }

    /**
     * Shared by both pickers and run on every dismissal. JSONObject.quote turns elementId into a
     * JSON string literal, so quotes or backslashes in the id cannot break the script text.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            //隐藏键盘
            String script = "_hideKeyboard(" + JSONObject.quote(elementId) + ")";
            bridge.evaluateJavascript(script);
        }
    };

    private void showDatePicker(JSONObject param, final WVJBResponseCallback jsCallback) {
        elementId = param.optString("id");
        String curTime = param.optString("text");
        String format = param.optString("format");
        String minDate = param.optString("min");
        String maxDate = param.optString("max");
        final String callback = param.optString("callback");
        yearPicker = new YTYearPicker(activity, minDate, maxDate, format);
        yearPicker.setPickerSelectedListener(new YTBasePicker.PickerSelectedListener() {
            @Override
            public void selected(YTBasePicker picker, String result) {
                // Only colons are stripped from the date result; everything else goes to the page
                // exactly as the picker formatted it.
                result = result.replace(":", "");
                jsCallback.onCallback(callback, result);
            }
        });
        // The picker is seeded with the input's current text before its wheels are labelled and it
        // is shown.
        yearPicker.initDateTimePicker(curTime);
        yearPicker.initWheelTitleTag("年", "月", "日");
        yearPicker.setOnDismissListener(dismissListener);
        yearPicker.showPicker();
    }

    private void showTimePicker(JSONObject param, final WVJBResponseCallback jsCallback) {
        elementId = param.optString("id");
        String curTime = param.optString("text");
        final String callback = param.optString("callback");
        datePicker = new YTDatePicker(activity);
        datePicker.setPickerSelectedListener(new YTBasePicker.PickerSelectedListener() {
            @Override
            public void selected(YTBasePicker picker, String result) {
                // Time results are normalised by formatTime, so a picker result of "8:30" reaches
                // the page as "0830".
                String newTime = formatTime(result);
                jsCallback.onCallback(callback, newTime);
            }
        });
        datePicker.initDateTimePicker(curTime);
        datePicker.initWheelTitleTag("时", "分", "秒");
        datePicker.setOnDismissListener(dismissListener);
        datePicker.show();
    }

    @Override
    public void execute(String params, WVJBResponseCallback jsCallback) {
        try {
            String format = "";
            JSONObject param = new JSONObject(params);
            // Without a format key, format stays empty, the HH:mm test below fails, and the date
            // picker is used.
            if (param.has("format")) {
                format = param.getString("format");
                dateFormat = new SimpleDateFormat(format);
            }
            // The test is case-sensitive, so a format such as hh:mm opens the date picker.
            if (format.contains("HH:mm") || format.contains("HH-mm")) {
                showTimePicker(param, jsCallback);
            } else {
                showDatePicker(param, jsCallback);
            }
        } catch (JSONException e) {
            // Bad JSON is only logged; no picker opens and no callback is made.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return calendarTag;
    }
}
