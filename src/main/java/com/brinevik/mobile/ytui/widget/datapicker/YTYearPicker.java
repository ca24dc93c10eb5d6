/*
 * A scrolling-wheel date picker for years 1900 to 2199, with year, month and day wheels, set up by
 * a pattern of "yyyy", "yyyy-MM" or "yyyy-MM-dd" (the default). The constructor stores the allowed
 * range and fills the year and month wheels; the caller must then call initDateTimePicker with a
 * default date. That call parses the date, hides the wheels the pattern does not use, turns the
 * range into wheel indexes, sizes the day wheel and attaches listeners. Change listeners resize
 * the day wheel for month length and leap years; scroll-finished listeners snap wheels back to the
 * range ends. On OK, hidePicker reports the selection, clamped to the range, and then notifies the
 * state listener.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.view.View;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.DateUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.wheel.NumericWheelAdapter;
import com.brinevik.mobile.ytui.widget.wheel.OnWheelChangedListener;
import com.brinevik.mobile.ytui.widget.wheel.OnWheelScrollListener;
import com.brinevik.mobile.ytui.widget.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择器
 *
 */
public class YTYearPicker extends YTBaseDataPicker {

	/** 设定系统认定的最小年份 */
	private static int minYear = 1900;
	/** 设定系统认定的最大年份 */
	private static int maxYear = 2199;

	/** 格式化类型 */
	private String   pattern;
	/** 开始日期 */
	private String   startDate;
	/** 结束日期 */
	private String   endDate;
	/** 是否显示日期 */
	private boolean  showDay   = true;
	/** 是否显示月份 */
	private boolean  showMonth = true;
	/** 开始日期的year索引  */
	private int startYearIndex = -1;
	/** 开始日期的month索引  */
	private int startMonthIndex = -1;
	/** 开始日期的day索引  */
	private int startDayIndex = -1;
	/** 结束日期的year索引  */
	private int endYearIndex = -1;
	/** 结束日期的month索引  */
	private int endMonthIndex = -1;
	/** 结束日期的day索引  */
	private int endDayIndex = -1;
	
	/** 初始化时间选择器 */
	public YTYearPicker(Context context, String format) {
		// The default range covers every year the year wheel can show, e.g. "1900-1-1" to
		// "2199-12-31".
		this(context, minYear + "-1-1", maxYear + "-12-31", format);
	}

	public YTYearPicker(Context context, String startDate, String endDate, String format) {
		super(context);
		this.startDate = startDate;
		this.endDate   = endDate;
		// A blank format falls back to full year-month-day.
		if(StringUtil.isBlank(format)){
			format = "yyyy-MM-dd";
		}
		this.pattern = format;
		// Only the year and month wheels get adapters here; the day wheel gets its adapter in
		// initDateTimePicker.
		initPickerView();
	}
	
	
	/** 得到值的区间 */
	private void initDateRange(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		boolean withDay = true;
		// Only "yyyy-MM" switches to a day-less parser; every other pattern, including "yyyy",
		// parses the range with yyyy-MM-dd.
		if("yyyy-MM".equals(pattern)){
			withDay = false;
			sdf = new SimpleDateFormat("yyyy-MM");
			
		}
		if(!StringUtil.isEmpty(startDate)){
			try {
				// If parsing fails, the error is logged and the calendar keeps its previous time:
				// the current time for the start, or the start date for the end.
				calendar.setTime(sdf.parse(startDate));
			} catch (ParseException e) {
				Logs.e("TAG", e.getMessage());
			}
			// Indexes match wheel positions: year 2024 gives 124, and Calendar.MONTH is already
			// zero-based, so March gives 2.
			startYearIndex = calendar.get(Calendar.YEAR) - minYear;
			startMonthIndex = calendar.get(Calendar.MONTH);
			if(withDay){
				// Day 15 gives index 14, because index 0 shows day 1.
				startDayIndex = calendar.get(Calendar.DATE) - 1;
			}else{
				// Without a day wheel the index points at the first entry.
				startDayIndex = 0;
			}
		}
		
		if(!StringUtil.isEmpty(endDate)){
			try {
				calendar.setTime(sdf.parse(endDate));
			} catch (ParseException e) {
				Logs.e("TAG", e.getMessage());
			}
			endYearIndex = calendar.get(Calendar.YEAR) - minYear;
			endMonthIndex = calendar.get(Calendar.MONTH);
			if(withDay){
				endDayIndex = calendar.get(Calendar.DATE) - 1;
			}else{
				endDayIndex = 0;
			}
		}
	}


	/**
	 * 获取选择日期数据
	 * 
	 * @return String
	 */
	@Override
	protected String getSelectedDate() {
		StringBuffer sb = new StringBuffer();
		// The text is built from wheel indexes; indexes 124, 2 and 4 give "2024-03-05", with month
		// and day zero-padded to two digits.
		sb.append(wlvOne.getCurrentItem() + minYear);
		if(showMonth){
			sb.append("-");
			if (wlvTwo.getCurrentItem() + 1 < 10) {
				sb.append("0" + (wlvTwo.getCurrentItem() + 1));
			}
			else {
				sb.append(wlvTwo.getCurrentItem() + 1);
			}
			// The day is appended only when both month and day are shown.
			if(showDay){
				if (wlvThree.getCurrentItem() + 1 < 10) {
					sb.append("-");
					sb.append("0" + (wlvThree.getCurrentItem() + 1));
				}
				else {
					sb.append("-");
					sb.append(wlvThree.getCurrentItem() + 1);
				}
			}
		}
		Logs.i("days", sb.toString());
		return sb.toString();
	}
	
	
	/**
	 * 关闭PickerView时触发事件
	 * 
	 */
	@Override
	public void hidePicker(PickerHideState state) {
		// The dialog is dismissed before any listener runs.
		YTYearPicker.super.dismiss();
		
		if (state == PickerHideState.OK && selectedListener != null) {
			// An out-of-range selection is replaced by the startDate or endDate string exactly as
			// it was passed in, not reformatted.
			switch(DateUtil.compDate(getSelectedDate(), this.startDate, this.endDate, this.pattern)){
			case -1: selectedListener.selected(this, startDate); break;
			case 0 : selectedListener.selected(this, getSelectedDate()); break;
			case 1 : selectedListener.selected(this, endDate); break;
			}
		}
		
		// The state listener hears about every hide state, after the selection listener.
		if (stateListener != null){
			stateListener.onHidePicker(this, state);
		}
		
	}

	/**
	 * 初始化数据。一共支持年、年月、年月日三种类型
	 * 
	 * @param defaultDate
	 *            默认选中的日期
	 */
	public void initDateTimePicker(String defaultDate) {
		// The local with* flags steer wheel setup here, while the showMonth and showDay fields
		// steer the text built by getSelectedDate.
		boolean withMonth = true, withDay = true;
		// 设置初始时间
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if ("yyyy-MM".equals(pattern)) {
			withDay = false;
			showDay = false;
			sdf = new SimpleDateFormat("yyyy-MM");
		}else if("yyyy".equals(pattern)){
			withMonth = false;
			withDay = false;
			showMonth = false;
			showDay = false;
			sdf = new SimpleDateFormat("yyyy");
		}
		
		try {
			// If parsing fails, the calendar stays at the current time, so the wheels open on
			// today.
			calendar.setTime(sdf.parse(defaultDate));
		} catch (ParseException e) {
			Logs.e("TAG", e.getMessage());
		}
		int year = calendar.get(Calendar.YEAR);
		int month = 0;
		int day = 0;
		if(withMonth){
			month = calendar.get(Calendar.MONTH);
			if(month == -1){
				withMonth = false;
				showMonth = false;
				withDay   = false;
				showDay   = false;
			}
		}
		if(withDay){
			day = calendar.get(Calendar.DATE);
			if(day == -1){
				withDay = false;
				showDay = false;
			}
		}
		//初始化数据范围
		initDateRange();
		
		// 创建31天的数据
		String[] str_31 = { "1", "3", "5", "7", "8", "10", "12" };
		// 创建30天的数据
		String[] str_30 = { "4", "6", "9", "11" };

		// 设置选中的年份
		wlvOne.setCurrentItem(year - minYear);
		if (withMonth) {
			wlvTwo.setCurrentItem(month);
			wlvTwo.setVisibility(View.VISIBLE);
			tvWlvTwo.setVisibility(View.VISIBLE);

			if (withDay) {
				// 判断大小月及是否闰年,用来确定"日"的数据
				wlvThree.setCyclic(true);
				// The day count follows the month; February uses the leap rule (divisible by 4 but
				// not by 100, or by 400), so 2000 gets 29 days and 1900 gets 28.
				if (Arrays.asList(str_31).contains(String.valueOf(month + 1))) {
					wlvThree.setAdapter(new NumericWheelAdapter(1, 31, "%2d日"));
				}
				else if (Arrays
						.asList(str_30).contains(String.valueOf(month + 1))) {
					wlvThree.setAdapter(new NumericWheelAdapter(1, 30, "%2d日"));
				}
				else {
					if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
						wlvThree.setAdapter(new NumericWheelAdapter(1, 29,
								"%2d日"));
					}
					else {
						wlvThree.setAdapter(new NumericWheelAdapter(1, 28,
								"%2d日"));
					}
				}
				// The day is one-based, while wheel index 0 is day 1.
				wlvThree.setCurrentItem(day - 1);
				wlvThree.setVisibility(View.VISIBLE);
				tvWlvThree.setVisibility(View.VISIBLE);
			}
			else {
				// 不显示天的时候将其隐藏掉
				wlvThree.setVisibility(View.GONE);
				tvWlvThree.setVisibility(View.GONE);
			}

		}
		else {
			// 不显示月份的时候也将天数隐藏
			wlvTwo.setVisibility(View.GONE);
			tvWlvTwo.setVisibility(View.GONE);
			wlvThree.setVisibility(View.GONE);
			tvWlvThree.setVisibility(View.GONE);
		}

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only February's length depends on the year, e.g. moving from 2024 to 2023 while
				// February is selected shrinks the wheel from 29 to 28 days.
				int year_num = newValue + minYear;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (Arrays.asList(str_31).contains(
						String.valueOf(wlvTwo.getCurrentItem() + 1))) {
					wlvThree.setAdapter(new NumericWheelAdapter(1, 31, "%2d日"));
				}
				else if (Arrays.asList(str_30).contains(
						String.valueOf(wlvTwo.getCurrentItem() + 1))) {
					wlvThree.setAdapter(new NumericWheelAdapter(1, 30, "%2d日"));
				}
				else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0)) {
						wlvThree.setAdapter(new NumericWheelAdapter(1, 29,
								"%2d日"));
					}
					else {
						wlvThree.setAdapter(new NumericWheelAdapter(1, 28,
								"%2d日"));
					}
				}
			}
		};

		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (Arrays.asList(str_31).contains(String.valueOf(month_num))) {
					wlvThree.setAdapter(new NumericWheelAdapter(1, 31, "%2d日"));
				}
				else if (Arrays
						.asList(str_30).contains(String.valueOf(month_num))) {
					wlvThree.setAdapter(new NumericWheelAdapter(1, 30, "%2d日"));
					// Index 29 is day 30, so a selected day 31 moves back to day 30 when switching
					// to a 30-day month.
					if (wlvThree.getCurrentItem() > 29) {
						wlvThree.setCurrentItem(29);
					}
				}
				else {
					if ((((wlvOne.getCurrentItem() + minYear) % 4 == 0) && ((wlvOne
							.getCurrentItem() + minYear) % 100 != 0))
							|| ((wlvOne.getCurrentItem() + minYear) % 400 == 0)) {
						wlvThree.setAdapter(new NumericWheelAdapter(1, 29,
								"%2d日"));
						// Index 28 is day 29, the last day of a leap-year February.
						if (wlvThree.getCurrentItem() > 28) {
							wlvThree.setCurrentItem(28);
						}
					} else {
						wlvThree.setAdapter(new NumericWheelAdapter(1, 28,
								"%2d日"));
						if (wlvThree.getCurrentItem() > 27) {
							// Index 27 is day 28, the last day of February in other years.
							wlvThree.setCurrentItem(27);
						}
					}
				}
			}
		};
		wlvOne.addChangingListener(wheelListener_year);
		wlvTwo.addChangingListener(wheelListener_month);

		//日期的限制，不允许超过最大最小值
		wlvOne.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When the year wheel stops, a result of -1 moves all three wheels to the start
				// indexes and a result of 1 moves them to the end indexes; any other result leaves
				// them as they are.
				switch(DateUtil.compDate(getSelectedDate(), YTYearPicker.this.startDate , YTYearPicker.this.endDate, YTYearPicker.this.pattern)){
				case -1: 
					wlvOne.setCurrentItem(startYearIndex);
					wlvTwo.setCurrentItem(startMonthIndex);
					wlvThree.setCurrentItem(startDayIndex);
					break;
				case 1 : 
					wlvOne.setCurrentItem(endYearIndex);
					wlvTwo.setCurrentItem(endMonthIndex);
					wlvThree.setCurrentItem(endDayIndex);
					break;
				}
			}
		});
		//月份的限制，不允许超过最大最小值
		wlvTwo.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The month wheel resets only month and day, leaving the chosen year alone.
				switch(DateUtil.compDate(getSelectedDate(), YTYearPicker.this.startDate , YTYearPicker.this.endDate, YTYearPicker.this.pattern)){
				case -1: 
					wlvTwo.setCurrentItem(startMonthIndex);
					wlvThree.setCurrentItem(startDayIndex);
					break;
				case 1 : 
					wlvTwo.setCurrentItem(endMonthIndex);
					wlvThree.setCurrentItem(endDayIndex);
					break;
				}
			}
		});
		//日的限制，不允许超过最大最小值
		wlvThree.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The day wheel resets only itself.
				switch(DateUtil.compDate(getSelectedDate(), YTYearPicker.this.startDate , YTYearPicker.this.endDate, YTYearPicker.this.pattern)){
				case -1: 
					wlvThree.setCurrentItem(startDayIndex);
					break;
				case 1 : 
					wlvThree.setCurrentItem(endDayIndex);
					break;
				}
			}
		});
	}
	
	/**
	 * The year wheel's index 0 is minYear, which is why the other methods add or subtract minYear.
	 */
	protected void initPickerView() {
		// 年
		wlvOne.setAdapter(new NumericWheelAdapter(minYear, maxYear, "%4d年"));// 设置"年"的显示数据
		wlvOne.setCyclic(true);// 可循环滚动
		
		// 月
		wlvTwo.setAdapter(new NumericWheelAdapter(1, 12, "%2d月"));
		wlvTwo.setCyclic(true);// 可循环滚动
	}
}
