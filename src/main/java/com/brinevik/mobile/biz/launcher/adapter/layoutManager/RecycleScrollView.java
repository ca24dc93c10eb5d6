/*
 * A NestedScrollView that pins a title view over a header view and reports scroll-driven state to
 * a ScrollStateListener. Touch interception sums the horizontal and vertical travel since the last
 * ACTION_DOWN, and hands the gesture to children once horizontal travel leads. On each scroll
 * change the title is moved down by the scroll offset. The expanded or collapsed state is updated,
 * with a gap between its two thresholds, and a title alpha is derived from how far the header has
 * scrolled. setTitleView and setHeadView must both be called before the first scroll change, or
 * onScrollChanged throws.
 */
package com.brinevik.mobile.biz.launcher.adapter.layoutManager;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带标题栏和头部view的NestedScrollView。
 * 滑动过程中水平移动距离累计大于垂直移动距离时不拦截事件，交给子view处理。
 */
public class RecycleScrollView extends NestedScrollView {

    // scroll view content head view
    private View headView;

    // scroll view content title view
    private View titleView;

    // if the head view is collapsed
    private boolean headCollapsed = false;

    // if the head view is expanded
    private boolean expanded = true;

    // the last reported alpha of the title view
    private float lastAlpha = 0.0f;

    // listener notified of title alpha and expand state changes
    private ScrollStateListener scrollStateListener;

    /**
     * Absolute movement summed along each axis since the last ACTION_DOWN; because each step is
     * added as an absolute value, back-and-forth motion still counts toward the total.
     */
    private float sumDeltaX;
    private float sumDeltaY;

    /**
     * Coordinates of the previous event, used to compute the step to the next ACTION_MOVE.
     */
    private float lastX;
    private float lastY;


    /**
     * Every constructor turns off over-scroll effects through configureOverScroll.
     */
    public RecycleScrollView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        configureOverScroll();
    }

    public RecycleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureOverScroll();
    }

    public RecycleScrollView(Context context) {
        super(context);
        configureOverScroll();
    }


    /**
     * set the scroll view over scroll mode;
     */
    private void configureOverScroll() {
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                sumDeltaX = 0;
                sumDeltaY = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Example: moves of (+6,+2) then (-5,+3) give sumDeltaX 11 and sumDeltaY 5, so the
                // second move returns false and the gesture is left to the child.
                sumDeltaX += Math.abs((x - lastX));
                sumDeltaY += Math.abs((y - lastY));
                lastX = x;
                lastY = y;
                if (sumDeltaX > sumDeltaY) {
                    return false;
                }
                break;
        }
        // Down events, and moves where vertical travel still leads or ties, fall through to
        // NestedScrollView's own interception.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (titleView == null) {
            throw new IllegalStateException("titleView 不能为空");
        }
        if (headView == null) {
            throw new IllegalStateException("headView 不能为空");
        }

        // Moving the title by the scroll offset keeps it at the top of the visible area while the
        // content scrolls beneath it.
        titleView.setTranslationY(top);

        // Two thresholds leave a band where the state is unchanged, so small scrolls near one edge
        // do not flip it back and forth. With a 500px header and a 100px title, it collapses once
        // top exceeds 380 and expands again only once top drops below 320. The listener is told
        // only on an actual change, and the value passed is the new expanded state.
        if (headView.getHeight() - top < titleView.getHeight() * 1.2f) {
            headCollapsed = true;
            if (this.expanded && this.scrollStateListener != null) {
                this.scrollStateListener.onExpandStateChanged(!this.expanded);
            }
            this.expanded = false;
        } else if (headView.getHeight() - top > titleView.getHeight() * 1.8f) {
            if (!this.expanded && this.scrollStateListener != null) {
                this.scrollStateListener.onExpandStateChanged(!this.expanded);
            }
            this.expanded = true;
        }

        if (this.scrollStateListener != null) {
            float currentAlpha = 0.0f;

            // Alpha falls linearly from 1 at top 0 to 0 when only the title's height of the header
            // is left. With header 500 and title 100, top 100 gives 1 - 100/400 = 0.75; past 400
            // the else branch gives 0.
            if (top <= headView.getHeight() - titleView.getHeight()) {
                currentAlpha = 1 - top * 1.0f / (headView.getHeight() - titleView.getHeight());     //每次改变透明度的范围 由最少为1渐渐减为0
            } else {
                if (top < 0) {
                    currentAlpha = 1.0f;
                } else {
                    currentAlpha = 0.0f;
                }
            }

            // Values within 0.001 of 1 or 0 are snapped, reported right away and stored in
            // lastAlpha. The delta check that follows then sees no change and returns, so a
            // snapped value is reported once per callback.
            if (Math.abs(1.0f - currentAlpha) < 0.001) {
                lastAlpha = currentAlpha;
                currentAlpha = 1.0f;
                this.scrollStateListener.onTitleAlphaChanged(currentAlpha);
            } else if (Math.abs(currentAlpha) < 0.001) {
                lastAlpha = currentAlpha;
                currentAlpha = 0.0f;
                this.scrollStateListener.onTitleAlphaChanged(currentAlpha);
            }

            // lastAlpha is written only at the snapped ends, so an in-between value is reported
            // when it differs by at least 0.1 from the last 0 or 1 reached.
            float deltAlpha = lastAlpha - currentAlpha;
            if (Math.abs(deltAlpha) < 0.1) {
                return;
            }

            this.scrollStateListener.onTitleAlphaChanged(currentAlpha);
        }
    }


    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setScrollStateListener(ScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    /**
     * Callback for scroll-driven changes; onExpandStateChanged receives the new expanded state,
     * which is false when the header collapses.
     */
    public interface ScrollStateListener {

        void onTitleAlphaChanged(float alpha);

        void onExpandStateChanged(boolean flag);

    }

}
