/*
 * A ViewFlipper that cycles through the given views every 3 seconds with half-second animations.
 * The new view slides up from below while the old one slides out above. setViews replaces the
 * children and gives each a click listener that reports its index and view. It starts flipping
 * only when there are at least two views.
 */
package com.brinevik.mobile.biz.launcher.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 上下滚动的跑马灯：轮流显示给定的视图，点击时回调当前项的序号与视图
 */
public class UPMarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final int DURATION = 500;

    private OnItemClickListener onItemClickListener;

    public UPMarqueeView(Context context) {
        this(context, null);
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // Offsets are in absolute pixels. The entering view moves from 100px below to 0, and the
        // leaving view from 0 to 100px above.
        TranslateAnimation in = new TranslateAnimation(0, 0, 100, 0);
        in.setDuration(DURATION);
        TranslateAnimation out = new TranslateAnimation(0, 0, 0, -100);
        out.setDuration(DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 设置要滚动的视图，多于一项时开始滚动
     */
    public void setViews(final List<View> views) {
        // Flipping stops before the children are cleared. A null list leaves the view empty and
        // still.
        stopFlipping();
        removeAllViews();
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            final View view = views.get(i);
            // Any click listener the caller set on the view is replaced here.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, view);
                    }
                }
            });
            addView(view);
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
