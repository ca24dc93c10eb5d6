/*
 * A WebView that decides, on each touch, whether its grandparent view may take the gesture. A new
 * single-finger gesture starts by claiming the touch stream. During a drag the stream stays with
 * the WebView until onOverScrolled reports that vertical scrolling has hit an edge; the
 * grandparent may then intercept. Two or more pointers always keep the stream in the WebView.
 */
package com.brinevik.mobile.common.function.openpadf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

    /**
     * Set to the latest clampedY from onOverScrolled and cleared at each ACTION_DOWN.
     */
    private boolean overScrolledY = false;
    
    public ExtendedWebView(Context context) {
        super(context);
    }
    
    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onOverScrolled(int scrollX,int scrollY,boolean clampedX,boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        overScrolledY = clampedY;
    }
    
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int count = MotionEventCompat.getPointerCount(event);

        if (count == 1) {
            switch (event.getAction()) {
                // While a move is not clamped, the WebView keeps the gesture. Once clamped at the
                // top or bottom, the ancestor may intercept and scroll itself.
                case MotionEvent.ACTION_MOVE:
                    getParent().getParent().requestDisallowInterceptTouchEvent(
                            !overScrolledY);
                    break;

                // Up, cancel and other actions release the claim, so the ancestor's next gesture
                // is not blocked.
                default:
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;

                // A fresh gesture forgets any earlier edge hit and claims the stream from the
                // start.
                case MotionEvent.ACTION_DOWN:
                    overScrolledY = false;
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
            }
        } else {
            // A multi-finger gesture always stays with the WebView.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(event);
    }
}
