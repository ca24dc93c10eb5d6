package com.lorvatix.mobile.sipkeyboard.model;

/**
 * Bubble alignment over its key (JSON "bubbleType"); switch maps index by the constant minus 1.
 */
public final class BubbleAlignment {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int CENTER = 3;

    private BubbleAlignment() {
    }

    public static int[] values() {
        return new int[]{LEFT, RIGHT, CENTER};
    }

    static int fromName(String name) {
        if ("left".equals(name)) {
            return LEFT;
        }
        return "right".equals(name) ? RIGHT : CENTER;
    }
}
