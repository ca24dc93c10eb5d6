/*
 * Demo screen that fills text fields with sample values and, from each public View-taking handler,
 * builds a new picker from the fields' current text and shows it. Two radio groups are read at
 * click time: one sets the city picker's level, the other sets the date picker's pattern. Each
 * picker reports back through PickerSelectedListener. Every result is toasted, and the date,
 * quarter and time results are also written into their fields, so the next open starts from the
 * last choice. City and list results are only toasted, so those fields keep their seeded text.
 * Each handler replaces the picker held in its field with a fresh instance.
 */
package com.brinevik.mobile.demo.datapicker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brinevik.mobile.demo.R;
import com.brinevik.mobile.ytui.widget.datapicker.YTBasePicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTCityPicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTDataListPicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTDatePicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTQauterPicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTYearPicker;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

public class PickerDemoActivity extends Activity {

    private EditText startDateInput;
    private EditText endDateInput;
    private EditText pickedDateInput;
    private EditText timeInput;
    private EditText quarterInput;
    private EditText provinceInput;
    private EditText cityInput;
    private EditText areaInput;

    private YTYearPicker yearPicker;
    private YTQauterPicker quarterPicker;
    private YTDatePicker timePicker;
    private YTCityPicker cityPicker;
    private YTDataListPicker dataListPicker;
    private Activity activity;

    private static final String TAG = PickerDemoActivity.class.getSimpleName();
    /**
     * Posts the toast through runOnUiThread, so it can be called from any thread. It reads the
     * activity field, which onCreate sets, so it must not run before onCreate.
     */
    private void showToast(final String txt){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastTools.showShort(activity,txt);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so the anonymous listeners and picker constructors below can reach the
        // activity.
        activity = this;
        setContentView(R.layout.activity_demo_picker);
        View topBarView = findViewById(R.id.topBar);
        // findViewById returns null when the layout has no topBar view, and then the top bar setup
        // is skipped.
        if (topBarView!=null){
            TopBarManage topBarManage = new TopBarManage(this,topBarView);
            topBarManage.initTopBarTitle("数据选择示例");
            topBarManage.setLeftButton("", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        startDateInput = (EditText) findViewById(R.id.et_picker_start);
        endDateInput = (EditText) findViewById(R.id.et_picker_end);
        pickedDateInput = (EditText) findViewById(R.id.et_picker_day);
        timeInput = (EditText) findViewById(R.id.et_picker_date);
        quarterInput = (EditText) findViewById(R.id.et_picker_qauter);

        // The start and end values bound both the date picker and the quarter picker. Dates are
        // seeded as year-month-day without zero padding, for example "2016-1-1".
        startDateInput.setText("2016-1-1");
        endDateInput.setText("2020-12-31");
        pickedDateInput.setText("2018-8-31");
        timeInput.setText("12:12");
        quarterInput.setText("2018-3");

        provinceInput = (EditText) findViewById(R.id.et_picker_city_p);
        provinceInput.setText("浙江省");
        cityInput = (EditText) findViewById(R.id.et_picker_city_c);
        cityInput.setText("宁波市");
        areaInput = (EditText) findViewById(R.id.et_picker_city_a);
        areaInput.setText("鄞州区");

        // The groups are stored now but queried only inside the handlers, so the button checked at
        // click time decides the picker type.
        cityTypeGroup = (RadioGroup) findViewById(R.id.rg_picker_city);
        dateTypeGroup = (RadioGroup) findViewById(R.id.rg_picker_date);

    }
    private RadioGroup cityTypeGroup;
    private RadioGroup dateTypeGroup;
    public void showCitPicker(View view) {
        // getCheckedRadioButtonId returns -1 when nothing is checked. In that case neither branch
        // matches and the type stays ALL. If rb_picker_city_pc is checked, the type becomes
        // PROVINCE_AND_CITY.
        int checkedId = cityTypeGroup.getCheckedRadioButtonId();
        YTCityPicker.CityPickerType type = YTCityPicker.CityPickerType.ALL;
        if (R.id.rb_picker_city_pc==checkedId){
            type = YTCityPicker.CityPickerType.PROVINCE_AND_CITY;
        }else if (R.id.rb_picker_city_ca==checkedId){
            type = YTCityPicker.CityPickerType.CITY_AND_AREA;
        }

        cityPicker = new YTCityPicker(activity,type);
        // The initial province, city and area come from the fields. The listener does not write
        // back, so every open starts from the seeded text unless the user edits it.
        cityPicker.initDatePicker(provinceInput.getText().toString(),cityInput.getText().toString(),areaInput.getText().toString());
        cityPicker.setPickerSelectedListener(new YTBasePicker.PickerSelectedListener() {
            @Override
            public void selected(YTBasePicker picker, String result) {
                showToast(result);
            }
        });
        cityPicker.showPicker();
    }
    public void showDataPicker(View view){
        // The same array is passed for both array arguments. The preselected "测试5" is one of its
        // elements.
        String[] items = new String[]{"测试1","测试2","测试3","测试4","测试5",
                "测试测试1","测试测试2","测试测试3","测试测试4","测试测试5"};
        dataListPicker = new YTDataListPicker(activity,items,items);
        dataListPicker.initDatePicker("测试5");
        dataListPicker.setPickerSelectedListener(new YTBasePicker.PickerSelectedListener() {
            @Override
            public void selected(YTBasePicker picker, String result) {
                showToast(result);
            }
        });
        dataListPicker.showPicker();
    }
    public void showDatePicker(View view) {
        int checkedId = dateTypeGroup.getCheckedRadioButtonId();
        // The full year-month-day pattern is the default. Checking rb_picker_date_y gives "yyyy",
        // checking rb_picker_date_ym gives "yyyy-MM", and anything else, including no selection,
        // keeps "yyyy-MM-dd".
        String pattern = "yyyy-MM-dd";
        if (R.id.rb_picker_date_y==checkedId){
            pattern = "yyyy";
        }else if (R.id.rb_picker_date_ym==checkedId){
            pattern = "yyyy-MM";
        }

        // The range bounds and the initial value are read from the fields on every click, so edits
        // to the start, end or picked date apply to the next open.
        yearPicker = new YTYearPicker(activity,startDateInput.getText().toString(),
                endDateInput.getText().toString(),pattern);
        yearPicker.initDateTimePicker(pickedDateInput.getText().toString());
        yearPicker.setPickerSelectedListener(new YTBasePicker.PickerSelectedListener() {
            @Override
            public void selected(YTBasePicker picker, String result) {
                // Writing the result back makes pickedDateInput the starting value for the next
                // showDatePicker call.
                pickedDateInput.setText(result);
                showToast(result);
            }
        });
        yearPicker.initWheelTitleTag("年","月","日");
        yearPicker.showPicker();
    }

    public void showQauterPicker(View view){
        // Shares the start and end fields with the date picker. Its initial value comes from
        // quarterInput, which is seeded with "2018-3".
        quarterPicker = new YTQauterPicker(activity,startDateInput.getText().toString(),
                endDateInput.getText().toString());
        quarterPicker.initDateTimePicker(quarterInput.getText().toString());
        quarterPicker.setPickerSelectedListener(new YTBasePicker.PickerSelectedListener() {
            @Override
            public void selected(YTBasePicker picker, String result) {
                quarterInput.setText(result);
                showToast(result);
            }
        });
        quarterPicker.initWheelTitleTag("年","季度");
        quarterPicker.showPicker();
    }
    public void showTimePicker(View view){
        // Constructed with the activity only, with no range, and seeded from timeInput, which
        // starts as "12:12". The selected result is written back to timeInput.
        timePicker = new YTDatePicker(activity);
        timePicker.setPickerSelectedListener(new YTBasePicker.PickerSelectedListener() {
            @Override
            public void selected(YTBasePicker picker, String result) {
                timeInput.setText(result);
                showToast(result);
            }
        });
        timePicker.initDateTimePicker(timeInput.getText().toString());
        timePicker.initWheelTitleTag("时","分","秒");
        timePicker.showPicker();
    }

}
