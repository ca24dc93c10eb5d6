/*
 * Rotates the pull-to-refresh indicator image in two ways. While the user pulls, onPullImpl turns
 * the image through a Matrix by an angle derived from the pull scale, about the drawable's centre,
 * which onLoadingDrawableSet stores in pivotX and pivotY. While refreshing, a looping
 * RotateAnimation spins the whole view. resetImpl stops the spin and clears the matrix, so the
 * image is upright again.
 */
package com.brinevik.mobile.ytui.widget.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.brinevik.mobile.ui.R;
import com.brinevik.mobile.ytui.widget.pulltorefresh.PullToRefreshBase;

/**
 * 旋转刷新布局
 *
 */
public class RotateLoadingLayout extends LoadingLayout {

    private final Animation rotateAnimation;
    private final Matrix matrix;
    private final boolean rotateWhilePulling;

    private float pivotX;
    private float pivotY;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation,
                               TypedArray attrs) {
        super(context, mode, orientation, attrs);
        // When the attribute is absent this defaults to true, which selects the proportional
        // rotation in onPullImpl.
        rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

        // An ImageView applies setImageMatrix only in MATRIX scale type, so without this line the
        // pull rotation would have no visible effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        imageView.setImageMatrix(matrix);

        // Two full turns per 1200 ms cycle, pivoting at the view's own centre (0.5 of its size).
        // The matrix rotation pivots instead at drawable pixel coordinates.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(animationInterpolator);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.pulltorefresh_default_ptr_rotate;
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // Pivot is in drawable pixels; for example a 48x48 drawable gives 24,24. A null
            // drawable leaves the previous pivot, which is 0,0 before any drawable is set.
            pivotX = imageDrawable.getIntrinsicWidth() / 2f;
            pivotY = imageDrawable.getIntrinsicHeight() / 2f;
        }
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        float angle;
        if (rotateWhilePulling) {
            // Linear: scale 0.5 gives 45 degrees and 1.0 gives 90.
            angle = scaleOfLayout * 90f;
        } else {
            // Stays at 0 until scale 0.5, then climbs to 180 at scale 1.0 and is clamped there;
            // for example 0.75 gives 270 - 180 = 90.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }
        matrix.setRotate(angle, pivotX, pivotY);
        imageView.setImageMatrix(matrix);
    }

    @Override
    protected void pullToRefreshImpl() {
        // NO-OP
    }

    @Override
    protected void refreshingImpl() {
        imageView.startAnimation(rotateAnimation);
    }

    @Override
    protected void releaseToRefreshImpl() {
        // NO-OP
    }

    @Override
    protected void resetImpl() {
        imageView.clearAnimation();
        resetMatrix();
    }

    private void resetMatrix() {
        if (null != matrix) {
            matrix.reset();
            imageView.setImageMatrix(matrix);
        }
    }

}
