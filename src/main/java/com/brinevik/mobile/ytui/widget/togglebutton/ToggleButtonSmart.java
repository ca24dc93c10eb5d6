/*
 * An on/off switch drawn entirely in onDraw from toggleOn, with no images. The view registers
 * itself as its own click listener, so a tap runs toggle(), which flips the state, redraws and
 * then calls the listener. setToggleOn and setToggleOff change the state and redraw without
 * calling the listener. If outside code calls setOnClickListener, this view is no longer its own
 * listener and taps stop toggling.
 */
package com.brinevik.mobile.ytui.widget.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob at its left (off) or right (on). A tap
 * toggles it and tells the listener; setToggleOn/setToggleOff only set the state.
 */
public class ToggleButtonSmart extends View implements View.OnClickListener {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int ON_COLOR = 0xff4ebb7f;
    private static final int OFF_COLOR = 0xffdadbda;

    private boolean toggleOn;
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public ToggleButtonSmart(Context context) {
        this(context, null);
    }

    public ToggleButtonSmart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this registration, a tap would never reach toggle().
        setOnClickListener(this);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    /** Switches the state and tells the listener. */
    public void toggle() {
        // The new state is set before the listener runs, so isToggleOn() inside the callback
        // already returns it.
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50dp by 30dp; resolveSize keeps an exact size from the parent and caps the
        // request at an at-most size. At density 2 this is 100 by 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        // A corner radius of half the height gives the track fully round ends.
        float radius = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(0xffffffff);
        // The knob is centred one radius in from the left end when off and from the right end when
        // on; with w 100 and h 60 that is x 30 or x 70. Its radius is 2px smaller, leaving a thin
        // rim of track showing.
        canvas.drawCircle(toggleOn ? w - radius : radius, radius, radius - 2, paint);
    }
}
