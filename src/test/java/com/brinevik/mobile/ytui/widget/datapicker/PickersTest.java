/*
 * Uses each picker as a screen would: set an initial value, turn a wheel through its public field,
 * then press OK or Cancel. The press helper attaches a listener that records the value, shows the
 * picker, clicks the button and checks that the picker closed. Each picker returns a string in its
 * own format: a code, a time, a date, a year-quarter, or JSON for the city picker.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.app.Activity;

import com.brinevik.mobile.ui.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The pickers as screens use them: shown, a wheel turned, OK (or Cancel) pressed. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private Activity activity;
    private String picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String press(YTBasePicker picker, int button) {
        // Cleared first, so a button that never calls the listener yields null.
        picked = null;
        picker.setPickerSelectedListener((p, value) -> picked = value);
        picker.showPicker();
        assertTrue(picker.isShowing());
        picker.findViewById(button).performClick();
        assertFalse(picker.isShowing());
        return picked;
    }

    @Test
    public void eachPickerReturnsWhatWasPickedOnOk() throws Exception {
        YTDataListPicker list = new YTDataListPicker(activity, new String[]{"身份证", "护照", "军官证"}, new String[]{"01", "02", "03"});
        list.initDatePicker("护照");
        // Labels and codes are parallel arrays, so the label 护照 at index 1 returns code 02.
        assertEquals("02", press(list, R.id.btnPickerOK));
        list.wlvOne.setCurrentItem(2);
        // Cancel reports nothing, even after the wheel moved.
        assertNull(press(list, R.id.btnPickerCancel));

        YTDatePicker time = new YTDatePicker(activity, YTDatePicker.HOUR_MINUTE_SENCOND);
        time.initDateTimePicker("9:05:30");
        time.wlvTwo.setCurrentItem(45);
        // Minute wheel index 45 gives minute 45, and the one-digit hour is padded with a leading
        // space.
        assertEquals(" 9:45:30", press(time, R.id.btnPickerOK));

        YTYearPicker date = new YTYearPicker(activity, "2020-01-01", "2030-12-31", "yyyy-MM-dd");
        date.initDateTimePicker("2024-03-31");
        // Month index 1 is February, so the day wheel shrinks to 29 days and the chosen 31st falls
        // back to the 29th.
        date.wlvTwo.setCurrentItem(1);
        // February of a leap year has its 29th
        assertEquals(29, date.wlvThree.getAdapter().getItemsCount());
        assertEquals("2024-02-29", press(date, R.id.btnPickerOK));
        // Ten years on from 2024 lies past the 2030 end of the range, and the result is the
        // range's last day.
        date.wlvOne.setCurrentItem(date.wlvOne.getCurrentItem() + 10);
        assertEquals("2030-12-31", press(date, R.id.btnPickerOK));

        YTQauterPicker quarter = new YTQauterPicker(activity, "2020-1-1", "2025-12-31");
        quarter.initDateTimePicker("2023-2");
        // Quarter index 3 is the fourth quarter.
        quarter.wlvTwo.setCurrentItem(3);
        assertEquals("2023-4", press(quarter, R.id.btnPickerOK));

        YTCityPicker city = new YTCityPicker(activity, YTCityPicker.CityPickerType.ALL);
        city.initDatePicker("浙江省", "宁波市", "海曙区");
        JSONObject result = new JSONObject(press(city, R.id.btnPickerOK));
        // Result keys are spelled as the picker writes them, proviceCode included.
        assertEquals("330000", result.getString("proviceCode"));
        assertEquals("330203", result.getString("areaCode"));
        // another province: its first city and area follow
        city.wlvOne.setCurrentItem(2);
        result = new JSONObject(press(city, R.id.btnPickerOK));
        assertEquals("广州市", result.getString("cityName"));
        assertEquals("越秀区", result.getString("areaName"));
    }
}
