/*
 * Renders a bar chart, a two-series line chart and a pie chart off-screen under Robolectric and
 * checks what their drawing calls leave in the canvas history. Each chart goes through draw, which
 * lays it out at 480×320 and draws it onto a bitmap-backed canvas whose legacy shadow records
 * text, rectangle, path and arc calls. texts flattens the recorded text calls to strings. The
 * assertions compare those records with the data given to showAxis: formatter labels, value texts,
 * shape counts and their geometry.
 */
package com.brinevik.mobile.component.chart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.brinevik.mobile.component.chart.charting.components.AxisBase;
import com.brinevik.mobile.component.chart.charting.data.BarEntry;
import com.brinevik.mobile.component.chart.charting.data.Entry;
import com.brinevik.mobile.component.chart.charting.data.PieEntry;
import com.brinevik.mobile.component.chart.entity.YTLineAxisValue;
import com.brinevik.mobile.component.chart.entity.YTPieAxisValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ShadowLegacyCanvas draw(View chart) {
        // EXACTLY specs force the view to 480×320 whatever its layout params. Without measure and
        // layout the view has no size and draws nothing useful.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 320);
        // A new canvas per chart gives each chart its own empty history. The bitmap matches the
        // laid-out size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return Shadow.extract(canvas);
    }

    /**
     * Keeps every drawText call in draw order, duplicates included. The containsAll checks below
     * therefore test presence, not count or order.
     */
    private static List<String> texts(ShadowLegacyCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void barLineAndPieAreDrawnFromTheirDataWithLabels() {
        final String[] months = {"一月", "二月", "三月"};
        // X values become month labels by truncating to an array index, so an x outside 0..2 would
        // throw ArrayIndexOutOfBoundsException. Y formatting returns null for every value, and no
        // assertion checks y-axis text.
        YTIAxisValueFormatter formatter = new YTIAxisValueFormatter() {
            @Override
            public String getXFormattedValue(float value, AxisBase axisBase) {
                // For example, x = 1.0f gives index 1, which is the second month label.
                return months[(int) value];
            }

            @Override
            public String getYFormattedValue(float value, AxisBase axisBase) {
                return null;
            }
        };
        YTBarChart bar = new YTBarChart(context);
        // Three bars at x 0, 1 and 2 with heights 10, 30 and 20. Their values are expected back as
        // float text such as "10.0".
        bar.showAxis(Arrays.asList(new BarEntry(0, 10), new BarEntry(1, 30), new BarEntry(2, 20)), formatter);
        ShadowLegacyCanvas barCanvas = draw(bar);
        assertTrue(texts(barCanvas).containsAll(Arrays.asList(months)));
        assertTrue("values above the bars", texts(barCanvas).containsAll(Arrays.asList("10.0", "30.0", "20.0")));
        // Exactly one drawRect per bar, read back by draw order 0..2. Screen y grows downward, so
        // a smaller top means a taller bar: 30 (rect 1) above 20 (rect 2) above 10 (rect 0).
        assertEquals(3, barCanvas.getRectPaintHistoryCount());
        // the tallest bar reaches highest
        assertTrue(barCanvas.getDrawnRect(1).top < barCanvas.getDrawnRect(2).top
                && barCanvas.getDrawnRect(2).top < barCanvas.getDrawnRect(0).top);

        YTLineChart line = new YTLineChart(context);
        // Only the second series is built with the extra true and 90 arguments. The path count
        // below expects one fill between the two series.
        line.showAxis(Arrays.asList(
                new YTLineAxisValue(Arrays.asList(new Entry(0, 1), new Entry(1, 4)), "收入", Color.BLUE),
                new YTLineAxisValue(Arrays.asList(new Entry(0, 2), new Entry(1, 3)), "支出", Color.GRAY, true, 90)),
                formatter, true);
        ShadowLegacyCanvas lineCanvas = draw(line);
        assertTrue("legend", texts(lineCanvas).containsAll(Arrays.asList("收入", "支出")));
        // The series have only x = 0 and x = 1, so only the first two month labels are expected.
        assertTrue(texts(lineCanvas).containsAll(Arrays.asList("一月", "二月")));
        assertEquals("two lines and one fill", 3, lineCanvas.getPathPaintHistoryCount());

        YTPieChart pie = new YTPieChart(context);
        // The slices total 100, so each sweep is value / 100 × 360: 25 gives 90° and 75 gives
        // 270°, checked within 1°.
        ArrayList<PieEntry> slices = new ArrayList<>(Arrays.asList(new PieEntry(25, "存款"), new PieEntry(75, "理财")));
        // The label formatter joins the slice label, a space and the rounded value with "%".
        // Because the total is 100, a percentage and the raw value coincide: 25 gives "存款 25%".
        pie.showAxis(true, false, false, new YTPieAxisValue(slices, new ArrayList<>(Arrays.asList(Color.RED, Color.GREEN)), Color.BLACK, 10),
                (value, entry, index, handler) -> ((PieEntry) entry).getLabel() + " " + Math.round(value) + "%");
        ShadowLegacyCanvas pieCanvas = draw(pie);
        // One arc per slice, in entry order, which is why arc 0 is the 25 slice.
        assertEquals(2, pieCanvas.getArcPaintHistoryCount());
        assertEquals(90f, pieCanvas.getDrawnArc(0).sweepAngle, 1f);
        assertEquals(270f, pieCanvas.getDrawnArc(1).sweepAngle, 1f);
        assertTrue(texts(pieCanvas).containsAll(Arrays.asList("存款 25%", "理财 75%")));
    }
}
