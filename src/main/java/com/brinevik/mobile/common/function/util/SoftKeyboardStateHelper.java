/*
 * Detects the soft keyboard opening and closing by measuring, on each global layout pass of a root
 * view, how much height the visible window frame loses. The constructor registers the helper as a
 * layout listener. onGlobalLayout compares that loss with a 100-pixel threshold and flips the
 * visible flag, so listeners hear only transitions, not every layout pass.
 */
package com.brinevik.mobile.common.function.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View rootView;

    private int keyboardHeight = 0;
    private boolean keyboardVisible = false;

    private void notifyKeyboardHidden() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (null != listener) {
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(final int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (SoftKeyboardStateListener listener : listeners) {
            if (null != listener) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    /**
     * isSoftKeyboardOpened seeds the state, so the first callback fired is always the opposite
     * transition.
     */
    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.rootView = activityRootView;
        keyboardVisible = isSoftKeyboardOpened;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Example: a root view 1920 tall with a visible frame 1000 tall gives 920, which is above
        // 100, so the keyboard counts as shown with height 920.
        final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!keyboardVisible && heightDiff > 100) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < 100) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }

    public interface SoftKeyboardStateListener {
        void onKeyboardShown(final int keyboardHeight);

        void onKeyboardHidden();
    }
}
