/*
 * Draws three kinds of charts from fixed arrays: two pie charts, a bar chart and a line chart with
 * two series. onCreate sets the layout and top bar, then each show method finds its chart view and
 * passes it entries built from the arrays, together with formatters. The entry x values are array
 * indexes (0, 1, 2 and so on), and the x formatters map them back into the matching label arrays.
 * Each value array and its label array must therefore have the same length.
 */
package com.brinevik.mobile.demo.chart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.brinevik.mobile.component.chart.charting.components.AxisBase;
import com.brinevik.mobile.component.chart.charting.data.BarEntry;
import com.brinevik.mobile.component.chart.charting.data.Entry;
import com.brinevik.mobile.component.chart.charting.data.PieEntry;
import com.brinevik.mobile.component.chart.charting.formatter.IValueFormatter;
import com.brinevik.mobile.component.chart.charting.utils.ViewPortHandler;
import com.brinevik.mobile.component.chart.entity.YTLineAxisValue;
import com.brinevik.mobile.component.chart.entity.YTPieAxisValue;
import com.brinevik.mobile.component.chart.view.YTBarChart;
import com.brinevik.mobile.component.chart.view.YTIAxisValueFormatter;
import com.brinevik.mobile.component.chart.view.YTLineChart;
import com.brinevik.mobile.component.chart.view.YTPieChart;
import com.brinevik.mobile.demo.R;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartDemoActivity extends Activity {
	
	private TopBarManage topBarManage;

	/**
	 * Android and iOS series for the line chart, one value per month label.
	 */
	int[] androidValues = {79804, 79173, 78833, 82081, 88251, 109608, 114626, 116349, 119528};
	
	int[] iosValues = {29228, 30249, 39147, 30444, 31560, 33512, 34378, 37472, 39177};

	/**
	 * Nine labels for the nine line points. getXFormattedValue only has labels for x values 0 to
	 * 8.
	 */
	String[] monthLabels = {"Jan-17", "Mar-17", "May-17", "Jul-17", "Sep-17", "Nov-17", "Jan-18", "Mar-18", "May-18"};

	/**
	 * Ten bar heights, matched by index to the ten entries in versionLabels.
	 */
	float[] versionShares = {0.3F, 0.4F, 1.5F, 2.2F, 0.6F, 10.3F, 22.4F, 25.5F, 31.1F, 5.7F};

	String[] versionLabels = {"2.3.x", "4.0.x", "4.1.x", "4.2.x", "4.3.x", "4.4", "5.x", "6.0", "7.x", "8.x"};

	/**
	 * Each share array pairs with the label array on the next line; createPieEntries loops over
	 * values.length, so each label array needs at least that many entries.
	 */
	float[] screenSizeShares = {0.5F, 91.1F, 5.5F, 2.9F};
	String[] screenSizeLabels = {"Small", "Normal", "Large", "Xlarge"};

	float[] densityShares = {0.4F, 5.1F, 1.8F, 28.3F, 40.5F, 23.9F};
	String[] densityLabels = {"ldpi", "mdpi", "tvdpi", "hdpi", "xhdpi", "xxhdpi"};

	private ArrayList<PieEntry> createPieEntries(float[] values, String[] labels) {
		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		for (int i = 0; i < values.length; i++) {
			entries.add(new PieEntry(values[i], labels[i]));
		}
		return entries;
	}

	private ArrayList<Entry> createLineEntries(int[] values) {
		ArrayList<Entry> entries = new ArrayList<>();
		for (int i = 0; i < values.length; i++) {
			// Multiplying by 1.00f first makes the division float, not integer: 79804 becomes
			// 79.804, where integer division would give 79.
			float value = 1.00f * values[i] / 1000;
			entries.add(new Entry(i, value));
		}
		return entries;
	}

	private void showLineChart() {
		YTLineChart chart = (YTLineChart) findViewById(R.id.linchart);

		List<YTLineAxisValue> yLineAxisValues = new ArrayList<>();
		// The local variable has the same name as its type.
		YTLineAxisValue YTLineAxisValue = new YTLineAxisValue(
				createLineEntries(androidValues), "Android",
				getResources().getColor(R.color.blue));
		YTLineAxisValue lineAxisValue = new YTLineAxisValue(
				createLineEntries(iosValues), "IOS",
				getResources().getColor(R.color.gray), true, 90);

		yLineAxisValues.add(YTLineAxisValue);
		yLineAxisValues.add(lineAxisValue);

		chart.showAxis(yLineAxisValues, new YTIAxisValueFormatter() {
			@Override
			public String getXFormattedValue(float value, AxisBase axis) {
				// The float x value is truncated to an index: 2.0 gives "May-17".
				return monthLabels[(int) value];
			}

			@Override
			public String getYFormattedValue(float value, AxisBase axis) {
				// Truncates the scaled value, so 79.804 is shown as "79 千万台".
				return  (int)value + " 千万台";
			}
		}, true);
	}

	private void showBarChart() {
		YTBarChart chart = (YTBarChart) findViewById(R.id.barChart);
		chart.showAxis(createBarEntries(), new YTIAxisValueFormatter() {
			DecimalFormat decimalFormat = new DecimalFormat("###,###,###,##0.0");

			@Override
			public String getXFormattedValue(float value, AxisBase axis) {
				return versionLabels[(int) value];
			}

			@Override
			public String getYFormattedValue(float value, AxisBase axis) {
				// The raw float is printed as is: 22.4 gives "22.4 %".
				return value + " %";
			}
		});
	}

	private ArrayList<BarEntry> createBarEntries() {
		ArrayList<BarEntry> entries = new ArrayList<>();
		for (int i = 0; i < versionShares.length; i++) {
			entries.add(new BarEntry(i, versionShares[i]));
		}
		return entries;
	}

	private void showPieCharts() {
		YTPieChart pieChart1 = (YTPieChart) findViewById(R.id.piechart1);
		YTPieAxisValue pieChart1Value = new YTPieAxisValue(
				createPieEntries(screenSizeShares, screenSizeLabels),
				createPieColors(), getResources().getColor(R.color.black), 10);
		pieChart1.showAxis(false, true, true, pieChart1Value, screenSizeFormatter);

		YTPieChart pieChart2 = (YTPieChart) findViewById(R.id.piechart2);
		YTPieAxisValue pieChart2Value = new YTPieAxisValue(
				createPieEntries(densityShares, densityLabels),
				createPieColors(), getResources().getColor(R.color.black), 10);
		pieChart2.showAxis(false, false, true, pieChart2Value, densityFormatter);
	}

	/**
	 * This field is set when the object is constructed, before onCreate runs, so it is already
	 * non-null when showPieCharts uses it. For example, 91.1 on the Normal slice gives "91.1%
	 * Normal".
	 */
	private IValueFormatter screenSizeFormatter = new IValueFormatter() {
		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
			// Each slice shows its own label.
			return value + "% " + ((PieEntry) entry).getLabel();
		}
	};

	private IValueFormatter densityFormatter = new IValueFormatter() {
		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
			return value + "% " + ((PieEntry) entry).getLabel();
		}
	};

	/**
	 * Six colours, one for each density slice; the screen-size chart has four slices.
	 */
	private ArrayList<Integer> createPieColors() {
		ArrayList<Integer> colors = new ArrayList<>();
		
		colors.add(Color.rgb(102, 168, 0));
		colors.add(Color.rgb(196, 223, 155));
		colors.add(Color.rgb(168, 207, 107));
		colors.add(Color.rgb(139, 190, 59));
		colors.add(Color.rgb(128, 183, 40));
		colors.add(Color.rgb(111, 173, 12));
		
		return colors;

	}


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// setContentView must run before any findViewById call here and in the show methods, or
		// those lookups find no views.
		setContentView(R.layout.activity_demo_chart);
		
		// 设置标题及返回键
		View topBarView = findViewById(R.id.topBar);
		if (topBarView != null) {
			topBarManage = new TopBarManage(this, topBarView);
			topBarManage.initTopBarTitle("图标组件示例");

			topBarManage.setLeftButton("", true, new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		// Every chart view is looked up and filled at this point, so each id must exist in
		// activity_demo_chart.
		showPieCharts();
		showBarChart();
		showLineChart();
	}

}
