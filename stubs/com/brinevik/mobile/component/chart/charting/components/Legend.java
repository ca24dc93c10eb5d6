/* Stand-in for the repackaged MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: only the members the app calls. */
package com.brinevik.mobile.component.chart.charting.components;

/** Drawn under the chart: one colour square and label per data set (per slice for a pie). */
public class Legend extends ComponentBase {
}
