package com.lorvatix.mobile.sipkeyboard;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.lorvatix.mobile.sipkeyboard.view.KeyboardView;

/**
 * Keeps the keyboard above the navigation bar: the bottom system inset becomes the controller's
 * bottom spacing and the keyboard view's bottom margin.
 */
final class InsetsListener implements View.OnApplyWindowInsetsListener {
    private final SipKeyboardController controller;
    private final KeyboardView view;

    InsetsListener(SipKeyboardController controller, KeyboardView view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        int bottom = insets.getSystemWindowInsetBottom();
        if (bottom != controller.bottomSpacing) {
            controller.bottomSpacing = bottom;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottom;
                view.setLayoutParams(params);
            }
        }
        return insets;
    }
}
