/*
 * A ScrollView that pins a title view to the top by translating it with the scroll offset. It
 * tracks whether a header view is almost scrolled away, and tells a listener about visibility
 * changes and how far open the header is. Horizontal drags are left for child views. setTitleView
 * and setHeadView must both be called before the first scroll event, or onScrollChanged throws.
 */
package com.brinevik.mobile.ytui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class PullToScrollView extends ScrollView {
    private View titleView;
    private View headView;
    private boolean titleFixed = false;
    /**
     * The header counts as visible until a scroll hides it. Only a change of this flag triggers
     * listener.changed.
     */
    private boolean headVisible = true;
    private float lastX;
    private float totalDx;
    private float lastY;
    private float totalDy;
    private ScrollStateListener listener;
    /**
     * The last percent reported at an end point, 0 or 1. Intermediate values are compared against
     * it.
     */
    private float lastPercent = 0.0f;

    @TargetApi(21)
    public PullToScrollView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initScroll();
    }

    public PullToScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroll();
    }

    public PullToScrollView(Context context) {
        super(context);
        initScroll();
    }

    public PullToScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroll();
    }


    private void initScroll() {
        // Over-scroll is turned off, so the offset t stays within the scroll range.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (titleView == null) {
            throw new IllegalStateException("titleView 不能为空");
        }

        if (headView == null) {
            throw new IllegalStateException("headView 不能为空");
        }


        //固定标题栏
        titleView.setTranslationY(t);


        // Hysteresis prevents flicker near the threshold. With a header of 400 and a title of 100,
        // the header hides once t exceeds 280 and shows again only once t drops below 220. changed
        // receives the new visibility: false when hiding, true when showing.
        if (headView.getHeight() - t < titleView.getHeight() * 1.2f) {
            titleFixed = true;
            if (headVisible && listener != null) {
                listener.changed(!headVisible);
            }
            headVisible = false;
        } else if (headView.getHeight() - t > titleView.getHeight() * 1.8f) {
            if (!headVisible) {
                if (listener != null)
                    listener.changed(!headVisible);
            }
            headVisible = true;
        }

        if (listener!= null) {
            float percent = 0.0f;
            // Openness falls linearly over the distance the header can scroll before the title
            // covers it. With a header of 400 and a title of 100, t = 150 gives 1 - 150/300 = 0.5.
            if (t <= headView.getHeight() - titleView.getHeight()) {
                percent = 1 - t * 1.0f / (headView.getHeight() - titleView.getHeight());
            } else if (t < 0) {
                percent = 1.0f;
            } else {
                percent = 0.0f;
            }
            // Values within 0.001 of an end are snapped, reported, and saved in lastPercent, so
            // the next check returns without reporting twice.
            if (Math.abs(1 - percent) < 0.001) {
                lastPercent = percent;
                percent = 1.0f;
                listener.openPercent(percent);
            } else if (Math.abs(percent) < 0.001) {
                lastPercent = percent;
                percent = 0.0f;
                listener.openPercent(percent);
            }

            // Between the ends, a value is reported only when it is at least 0.1 away from the
            // last end point.
            if (Math.abs(lastPercent - percent) < 0.1) return;
            listener.openPercent(percent);
        }
    }


    /**
     * Vertical and horizontal movement are summed from ACTION_DOWN. Once horizontal movement
     * leads, interception is declined so children can handle swipes. Otherwise ScrollView decides
     * as usual.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float dx, dy;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                dx = Math.abs(lastX - x);
                dy = Math.abs(lastY - y);
                totalDx += dx;
                totalDy += dy;
                lastX = x;
                lastY = y;
                if (totalDx > totalDy) return false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }


    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }


    public void setScrollStateListener(ScrollStateListener listener) {
        this.listener = listener;
    }


    /**
     * changed receives whether the header is now visible. openPercent receives values from 0
     * (collapsed) to 1 (fully open).
     */
    public interface ScrollStateListener {
        void changed(boolean state);

        void openPercent(float percent);
    }

}
