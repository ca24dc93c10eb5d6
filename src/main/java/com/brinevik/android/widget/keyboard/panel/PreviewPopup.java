/*
 * Shows an enlarged copy of a pressed key's text in a popup above it, sized from the key and
 * positioned with its window coordinates. One PopupWindow and TextView are reused for every press;
 * show either moves the open popup or opens it. A single dismiss task on the main-thread Handler
 * is cancelled by every call, so a new press before the delay runs keeps the popup up.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.R;

/**
 * 按键放大预览：在按下的按键上方显示其文字
 */
public class PreviewPopup {
    /**
     * Milliseconds dismissDelayed waits before hiding, giving the next press time to reuse the
     * open popup.
     */
    private static final long DISMISS_DELAY = 100L;
    private final PopupWindow popup;
    private final TextView textView;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * scheduled it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public PreviewPopup(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.key_qwerty_enlarge);
        textView.setTextColor(context.getResources().getColor(R.color.keyboard_enlarge_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.keyboard_enlarge_text_size));
        popup = new PopupWindow(textView);
        // Not touchable, so touches fall through to the keys beneath the preview.
        popup.setTouchable(false);
        // Clipping off lets the popup extend past the window edge, as for keys in the top row.
        popup.setClippingEnabled(false);
    }

    public void show(Button key) {
        // Cancels any pending delayed dismiss so a quick second press does not lose its preview.
        handler.removeCallbacks(dismissTask);
        textView.setText(key.getText());
        // Example: a 100x80 key gives a 150x160 popup, placed at x = keyX - 25 to centre it and y
        // = keyY - 160 + 40 = keyY - 120, so its bottom sits at the key's vertical middle.
        int width = key.getWidth() * 3 / 2;
        int height = key.getHeight() * 2;
        popup.setWidth(width);
        popup.setHeight(height);
        int[] location = new int[2];
        key.getLocationInWindow(location);
        int x = location[0] - (width - key.getWidth()) / 2;
        int y = location[1] - height + key.getHeight() / 2;
        if (popup.isShowing()) {
            popup.update(x, y, width, height);
        } else if (key.getWindowToken() != null) {
            popup.showAtLocation(key, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Replaces any earlier scheduled dismiss, so only the latest call's delay applies.
     */
    public void dismissDelayed() {
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, DISMISS_DELAY);
    }
}
