/*
 * Drives a LockPatternView laid out as a 300-pixel square with touch events aimed at cell centres,
 * and checks every listener callback in order, including the pattern's string form after each
 * addition.
 */
package com.brinevik.mobile.ytui.widget.gesturelock;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    /**
     * Maps a column and row to the centre of that cell on a 100-pixel pitch; for example, column
     * 2, row 0 gives (250, 50). The same uptime serves as both down time and event time.
     */
    private static void touch(View view, int action, int column, int row) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50 + column * 100, 50 + row * 100, 0));
    }

    @Test
    public void aDrawnPatternIsReportedWithTheDotsPassedOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockPatternView view = new LockPatternView(activity);
        view.layout(0, 0, 300, 300);
        List<String> events = new ArrayList<>();
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                events.add("start");
            }

            @Override
            public void onPatternCleared() {
                events.add("cleared");
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
                events.add(LockPatternView.patternToString(pattern));
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                events.add("detected " + LockPatternView.patternToString(pattern));
            }
        });
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        // The drag from cell 0 to cell 2 crosses the middle of the top row; the expected "012"
        // shows cell 1 added together with cell 2 in one callback.
        touch(view, MotionEvent.ACTION_MOVE, 2, 0);
        // The diagonal step to the bottom-right corner likewise adds the passed-over 5 with 8 in a
        // single callback.
        touch(view, MotionEvent.ACTION_MOVE, 2, 2);
        // A second move on the same cell must add nothing, because no extra event appears in the
        // expected list.
        touch(view, MotionEvent.ACTION_MOVE, 2, 2);
        touch(view, MotionEvent.ACTION_UP, 2, 2);
        // The expected list shows cleared before start on the down event, and one detected report
        // on the up event.
        assertEquals("[cleared, start, 0, 012, 01258, detected 01258]", events.toString());
    }
}
