/*
 * Stacks a header loading layout, the refreshable view and a footer loading layout vertically,
 * with both layouts at height 0 until pulled. Touches are watched in onInterceptTouchEvent and
 * taken over once the finger passes the touch slop towards an edge that the mode allows and the
 * subclass reports ready; the matching layout's height then follows half the distance moved. On
 * release a pull at least as tall as the layout's content starts a refresh and calls the listener,
 * a shorter one collapses both layouts, as onRefreshComplete does later.
 */
package com.brinevik.mobile.ytui.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinevik.mobile.ui.R;
import com.brinevik.mobile.ytui.widget.pulltorefresh.internal.LoadingLayout;
import com.brinevik.mobile.ytui.widget.pulltorefresh.internal.RotateLoadingLayout;

/**
 * A vertical container around a scrolling view with a header and a footer loading layout: pulling
 * the view past its start (or end) shows the header (footer); releasing past the layout's height
 * starts a refresh and calls the listener, {@link #onRefreshComplete()} hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The finger's distance is divided by this, so moving 200px opens a layout 100px.
     */
    private static final float FRICTION = 2.0f;

    private Mode mode = Mode.PULL_FROM_START;
    /**
     * The edge being pulled, or null when no pull is active, in which case currentLayout returns
     * null.
     */
    private Mode currentPull;
    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private final int touchSlop;
    /**
     * initialY is the down position that pulledSize measures from; lastY is the reference for the
     * slop check and, during a pull, the latest position.
     */
    private float initialY;
    private float lastY;
    private boolean beingDragged;
    /**
     * While true both touch handlers return false at once, so the child gets every touch until
     * onRefreshComplete.
     */
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            // The attribute is read as a Mode ordinal: 0 DISABLED, 1 PULL_FROM_START, 2
            // PULL_FROM_END, 3 BOTH; without it the mode stays PULL_FROM_START.
            mode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1)];
        }
        // Both layouts read their styling from the same TypedArray, so they are built before it is
        // recycled.
        headerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        footerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, a);
        a.recycle();
        // Called from this constructor, so a subclass's own fields are not yet initialised when
        // createRefreshableView runs.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 hides the header and footer; weight 1 gives the refreshable view the remaining
        // height, so opening a layout takes space from it.
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at its top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item at its bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        // Only one listener kind is held; setting one drops the other.
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Hides the loading layout after a refresh. */
    public final void onRefreshComplete() {
        refreshing = false;
        currentPull = null;
        // Both layouts are collapsed and reset whichever was pulled, and clearing refreshing lets
        // touches be handled again.
        setLayoutSize(headerLayout, 0);
        setLayoutSize(footerLayout, 0);
        headerLayout.reset();
        footerLayout.reset();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            default:
                break;
        }
        // Once a pull starts, returning true takes the gesture from the child, which receives a
        // cancel, and later events go to onTouchEvent.
        return beingDragged;
    }

    /** Starts a pull once the finger moved past the touch slop towards a ready edge. */
    private void startDragIfPulled(MotionEvent event) {
        float diff = event.getY() - lastY;
        // Example: slop 16, down at 100 with the list at its top; a move to 120 gives diff 20 and
        // starts PULL_FROM_START if the mode shows the start. lastY moves whenever the slop is
        // passed, even with no edge ready, so the next check measures from there.
        if (!beingDragged && Math.abs(diff) > touchSlop) {
            if (diff > 0 && mode.showStart() && isReadyForPullStart()) {
                currentPull = Mode.PULL_FROM_START;
                beingDragged = true;
            } else if (diff < 0 && mode.showEnd() && isReadyForPullEnd()) {
                currentPull = Mode.PULL_FROM_END;
                beingDragged = true;
            }
            lastY = event.getY();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                // Returning true on down keeps the rest of the gesture coming here when no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Checked here too, for gestures that reach this view without going through
                // interception.
                startDragIfPulled(event);
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    LoadingLayout layout = currentLayout();
                    // Up and cancel are handled alike; e.g. content 80, down at 100, released at
                    // 280 gives pulledSize 90, which starts a refresh, while release at 200 gives
                    // 50 and collapses.
                    if (layout != null && pulledSize() >= layout.getContentSize()) {
                        startRefresh();
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private LoadingLayout currentLayout() {
        if (currentPull == Mode.PULL_FROM_START) {
            return headerLayout;
        }
        return currentPull == Mode.PULL_FROM_END ? footerLayout : null;
    }

    private int pulledSize() {
        // Measured from the down point, so the slop distance counts: down at 100 and now at 300
        // gives 100.
        return Math.round(Math.abs(lastY - initialY) / FRICTION);
    }

    private void pullEvent() {
        LoadingLayout layout = currentLayout();
        if (layout == null) {
            return;
        }
        int size = pulledSize();
        int contentSize = layout.getContentSize();
        setLayoutSize(layout, size);
        // The layout gets the pull as a fraction of its content height, e.g. 40 of 80 is 0.5,
        // above 1 once past it; a zero content height passes 0 to avoid dividing by zero.
        layout.onPull(contentSize > 0 ? size / (float) contentSize : 0f);
        // Every move sets the layout's state, so pulling back below the content height returns it
        // from release to pull.
        if (size >= contentSize) {
            layout.releaseToRefresh();
        } else {
            layout.pullToRefresh();
        }
    }

    private void startRefresh() {
        LoadingLayout layout = currentLayout();
        refreshing = true;
        // Reached only when currentLayout was non-null in onTouchEvent; the layout is held open at
        // its content height while refreshing.
        setLayoutSize(layout, layout.getContentSize());
        layout.refreshing();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentPull == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void setLayoutSize(LoadingLayout layout, int size) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // Unchanged heights are skipped, so a move that keeps the height asks for no new layout
        // pass.
        if (lp != null && lp.height != size) {
            lp.height = size;
            layout.setLayoutParams(lp);
        }
    }
}
