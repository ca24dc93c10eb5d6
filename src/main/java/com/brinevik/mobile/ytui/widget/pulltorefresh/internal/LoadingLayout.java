/*
 * Builds the indicator row shown at one end of a pull-to-refresh view: a centred horizontal layout
 * holding an image and a label, padded on all sides. Each public state method (pullToRefresh,
 * releaseToRefresh, refreshing, reset) sets the label from a string resource and then calls its
 * matching abstract hook. onPull only forwards the pull fraction, so subclasses handle the image
 * alone. The constructor picks the drawable, hands it to the subclass, and ends with reset(), so a
 * new layout starts showing the pull text.
 */
package com.brinevik.mobile.ytui.widget.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mobile.ui.R;
import com.brinevik.mobile.ytui.widget.pulltorefresh.PullToRefreshBase;

/**
 * Header or footer of a {@link PullToRefreshBase}: an indicator image and a label that follow the
 * pull state (pull, release, refreshing, reset). Subclasses animate the image.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final ImageView imageView;
    /**
     * Shared linear interpolator for the image animations of subclasses.
     */
    protected final Interpolator animationInterpolator = new LinearInterpolator();
    /**
     * Chooses the label wording: PULL_FROM_END gets the bottom-pull text, every other mode the
     * plain pull text.
     */
    protected final PullToRefreshBase.Mode mode;
    /**
     * Chooses what getContentSize reports: the width when HORIZONTAL, otherwise the height.
     */
    protected final PullToRefreshBase.Orientation scrollDirection;
    private final TextView label;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation,
                         TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = orientation;
        LinearLayout inner = new LinearLayout(context);
        inner.setGravity(Gravity.CENTER);
        // 12dp converted to pixels and truncated; at density 1.5 this gives 18px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        inner.setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        label = new TextView(context);
        // Left padding only, which spaces the label away from the image beside it.
        label.setPadding(padding, 0, 0, 0);
        inner.addView(imageView);
        inner.addView(label);
        addView(inner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // A drawable from the styled attributes wins. When attrs is null or the attribute is
        // missing, the subclass's default resource is used.
        Drawable drawable = attrs != null ? attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable) : null;
        if (drawable == null) {
            drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        }
        imageView.setImageDrawable(drawable);
        // These hooks run inside the superclass constructor, so field initialisers of a subclass
        // have not run yet when onLoadingDrawableSet and resetImpl are first called.
        onLoadingDrawableSet(drawable);
        reset();
    }

    /** Height (or width) of the layout, the pull distance that arms a refresh. */
    public int getContentSize() {
        // Once laid out, the view reports its real size.
        if (getHeight() > 0) {
            return scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? getWidth() : getHeight();
        }
        // Before the first layout the height is 0, so the view measures itself with no limits and
        // returns the measured size.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? getMeasuredWidth() : getMeasuredHeight();
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        // Same text as reset(), so going back from release to pull restores the starting label.
        label.setText(mode == PullToRefreshBase.Mode.PULL_FROM_END ? R.string.pull_to_refresh_from_bottom_pull_label
                : R.string.pull_to_refresh_pull_label);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        label.setText(R.string.pull_to_refresh_release_label);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        label.setText(R.string.pull_to_refresh_refreshing_label);
        refreshingImpl();
    }

    public final void reset() {
        label.setText(mode == PullToRefreshBase.Mode.PULL_FROM_END ? R.string.pull_to_refresh_from_bottom_pull_label
                : R.string.pull_to_refresh_pull_label);
        resetImpl();
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
