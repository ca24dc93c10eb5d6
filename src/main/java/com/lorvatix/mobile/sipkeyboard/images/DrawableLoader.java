package com.lorvatix.mobile.sipkeyboard.images;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.lorvatix.mobile.sipkeyboard.DisplayMode;

/**
 * Keyboard images by name: the bubbles (bubble_left/right/center, reference 126 x 168 px) and the
 * key icons (complete_*, digit_*, reference 48 x 48 px), drawn as plain shapes in the colours of
 * the display mode and scaled like their key.
 */
public final class DrawableLoader {
    private DrawableLoader() {
    }

    /**
     * The shapes are drawn on demand, so there is nothing to load ahead.
     */
    public static void preload(String name, DisplayMode mode) {
    }

    /**
     * @return the drawable with its bounds set, or null for a null name
     */
    public static Drawable loadDrawable(Context context, String name, double scaleX, double scaleY,
                                        DisplayMode mode) {
        if (name == null) {
            return null;
        }
        boolean dark = mode == DisplayMode.DARK;
        boolean bubble = name.startsWith("bubble_");
        boolean highlight = name.endsWith("_highlight") || name.endsWith("_ferry");
        GradientDrawable drawable = new GradientDrawable();
        if (bubble) {
            drawable.setColor(dark ? Color.DKGRAY : Color.WHITE);
            drawable.setCornerRadius((float) (10 * scaleX));
        } else {
            drawable.setColor(highlight ? Color.rgb(0x1E, 0x6F, 0xD9) : dark ? Color.WHITE : Color.DKGRAY);
        }
        int width = (int) Math.round((bubble ? 126 : 48) * scaleX);
        int height = (int) Math.round((bubble ? 168 : 48) * scaleY);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
