/*
 * Bit flags for key-press feedback, combined with OR and tested one flag at a time. For example, a
 * style of 5 (VIBRATE | PREVIEW) makes isSupportVibrate and isSupportPreview true and the other
 * two tests false.
 */
package com.brinevik.android.widget.keyboard.assist;

/**
 * 按键提示方式，取值为 xml 属性 keyPressTip 的 flag 组合
 */
public final class KeyPressEffect {
    /**
     * NONE sets no bit, so every test returns false for it.
     */
    public static final int NONE = 0;
    public static final int VIBRATE = 1;
    public static final int SOUND = 2;
    public static final int PREVIEW = 4;
    public static final int HIGHLIGHT = 8;

    private KeyPressEffect() {
    }

    public static boolean isSupportVibrate(int style) {
        return (style & VIBRATE) != 0;
    }

    public static boolean isSupportSound(int style) {
        return (style & SOUND) != 0;
    }

    public static boolean isSupportPreview(int style) {
        return (style & PREVIEW) != 0;
    }

    public static boolean isSupportHighlight(int style) {
        return (style & HIGHLIGHT) != 0;
    }
}
