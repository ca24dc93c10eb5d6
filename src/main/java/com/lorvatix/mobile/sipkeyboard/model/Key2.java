/*
 * Holds one placed key's geometry, action type, colours, typeface and bubble settings. The fields
 * are package-private and KeyView fills them in while it builds or updates a layout, while code
 * outside the package reads them through the getters. Coordinates and most sizes are already in
 * view pixels, so drawing code can use them as they are.
 */
package com.lorvatix.mobile.sipkeyboard.model;

import android.graphics.Typeface;

/**
 * One key of a built layout, in view pixels. Built by KeyView from the layout JSON.
 */
public class Key2 {
    double x, y, width, height;
    /**
     * A KeyActionType constant, or 0 when the JSON type name is unknown.
     */
    int type;
    String[] descriptions;
    int targetLayoutId;
    /**
     * Switched between NORMAL and PRESSED by KeyView.setPressed.
     */
    KeyState state = KeyState.NORMAL;
    int textColor, pressedTextColor, backgroundColor, pressedBackgroundColor;
    int borderColor, shadowColor;
    double borderWidth, cornerRadius, textSize;
    double[] shadowOffset;
    Typeface typeface = Typeface.DEFAULT;
    int bubbleAlignment = BubbleAlignment.CENTER;
    double bubbleTextX, bubbleTextY, bubbleTextSize;
    /**
     * KeyView.findKey skips disabled keys, so touches on them find nothing.
     */
    boolean enabled = true;
    /**
     * Keeps this key's character in place when its group is shuffled.
     */
    boolean positionFixed;

    public double getX() { return x; }
    public double getY() { return y; }
    public double getWidth() { return width; }
    public double getHeight() { return height; }
    public int getType() { return type; }
    public String[] getDescriptions() { return descriptions; }
    public int getTargetLayoutId() { return targetLayoutId; }
    public KeyState getState() { return state; }
    public int getTextColor() { return textColor; }
    public int getPressedTextColor() { return pressedTextColor; }
    public int getBackgroundColor() { return backgroundColor; }
    public int getPressedBackgroundColor() { return pressedBackgroundColor; }
    public int getBorderColor() { return borderColor; }
    public double getBorderWidth() { return borderWidth; }
    public double[] getShadowOffset() { return shadowOffset; }
    public int getShadowColor() { return shadowColor; }
    public double getCornerRadius() { return cornerRadius; }
    public Typeface getTypeface() { return typeface; }
    public double getTextSize() { return textSize; }
    public int getBubbleAlignment() { return bubbleAlignment; }
    /**
     * Bubble text uses the key's own typeface.
     */
    public Typeface getBubbleTypeface() { return typeface; }
    public double getBubbleTextSize() { return bubbleTextSize; }
    public double getBubbleTextX() { return bubbleTextX; }
    public double getBubbleTextY() { return bubbleTextY; }

    /**
     * Half-open on the right and bottom, so a point on an edge shared by two touching keys belongs
     * only to the right or lower one: for x 0 and width 60, px 60 is outside.
     */
    boolean contains(float px, float py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
