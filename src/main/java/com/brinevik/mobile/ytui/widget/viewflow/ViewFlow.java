/*
 * Shows one page at a time. The only child is the adapter's view for position, and showPage
 * replaces it, passing the old child in for reuse, and then tells the indicator. setSelection
 * wraps any index into range before calling showPage. setAdapter and adapter change notices call
 * showPage directly, and it clamps instead. A fling that is faster across than up or down moves
 * one page, and a single tap becomes a click on the page. The auto-flow Runnable turns the page
 * and posts itself again every 3 seconds while autoFlow is on. It is removed on detach and posted
 * again on attach.
 */
package com.brinevik.mobile.ytui.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Pages of an adapter shown one at a time: a horizontal fling goes to the next or previous page
 * (wrapping round), auto flow turns the page every few seconds, and the indicator follows.
 */
public class ViewFlow extends FrameLayout {

    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private static final long FLOW_INTERVAL = 3000;

    private Adapter adapter;
    private FlowIndicator indicator;
    private int position;
    private boolean autoFlow;
    private final GestureDetector gestures;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Shows the same position again with the new data; showPage pulls it back inside a
            // dataset that has shrunk.
            showPage(position);
        }
    };
    private final Runnable flow = new Runnable() {
        @Override
        public void run() {
            // Moves forward and wraps from the last page to the first. It posts itself again only
            // while autoFlow is still on.
            setSelection(position + 1);
            if (autoFlow) {
                postDelayed(this, FLOW_INTERVAL);
            }
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to see the fling that follows.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    // A fling that is mostly vertical is left unhandled.
                    return false;
                }
                // A negative velocityX means a swipe to the left and goes to the next page. With 3
                // pages at position 0, a swipe to the right asks for -1, which setSelection wraps
                // to 2.
                setSelection(velocityX < 0 ? position + 1 : position - 1);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View page = getChildAt(0);
                // A tap counts as handled only when there is a page and its performClick returns
                // true.
                return page != null && page.performClick();
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        // The observer is removed from the old adapter so its changes no longer redraw this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Any adapter change, including null, starts again at page 0.
        showPage(0);
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        this.indicator = indicator;
        // The indicator is told about this view and the current page at once, so it is correct
        // without waiting for a switch.
        indicator.setViewFlow(this);
        indicator.onSwitched(position);
    }

    /** Turns the page every few seconds while on. */
    public void setAutoFlow(boolean autoFlow) {
        this.autoFlow = autoFlow;
        // Any pending run is removed first, so repeated calls never leave two page-turn cycles
        // running.
        removeCallbacks(flow);
        if (autoFlow) {
            postDelayed(flow, FLOW_INTERVAL);
        }
    }

    public int getSelectedItemPosition() {
        return position;
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setSelection(int position) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Wraps any integer into 0..count-1; with 3 pages, -1 becomes 2 and 3 becomes 0.
        showPage(((position % count) + count) % count);
    }

    private void showPage(int position) {
        int count = getCount();
        // Clamps rather than wraps. Position 4 after the data shrinks to 3 items shows page 2, and
        // an empty adapter gives 0.
        this.position = count == 0 ? 0 : Math.min(position, count - 1);
        // The old child is taken before removeAllViews so the adapter can reuse it as its convert
        // view.
        View old = getChildAt(0);
        removeAllViews();
        if (count > 0) {
            addView(adapter.getView(this.position, old, this));
        }
        if (indicator != null) {
            indicator.onSwitched(this.position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees events here even when they start over the page child, and returning
        // false leaves those events with the child.
        gestures.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first prevents a second cycle when the view is attached again.
        removeCallbacks(flow);
        if (autoFlow) {
            postDelayed(flow, FLOW_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flow);
        super.onDetachedFromWindow();
    }
}
