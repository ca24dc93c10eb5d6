/*
 * Draws a key's pop-up bubble and the text on it. update() picks a left, right or center bubble
 * image from the key's alignment and scales it by the key's size against a base of 63 by 84 px. It
 * then stores the drawable, key and text and asks for a redraw from whichever thread it was called
 * on. onDraw() paints the stored drawable and, when text was given, draws it at the key's bubble
 * text position scaled by the same factors. The width and height getters report the loaded
 * drawable's bounds, so they only mean something after a successful update().
 */
package com.lorvatix.mobile.sipkeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.lorvatix.mobile.util.PaintUtils;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.images.DrawableLoader;
import com.lorvatix.mobile.sipkeyboard.model.Key2;

/**
 * 键盘气泡对象，负责显示气泡和气泡上的文字
 */
public final class BubbleView extends View {

    /**
     * 内置气泡图片的宽度 px
     */
    private int bubbleWidth;
    /**
     * 内嵌气泡图片的高度 px
     */
    private int bubbleHeight;
    /**
     * 气泡的可绘制对象
     */
    private Drawable bubbleDrawable;
    /**
     * 气泡上的文字，可以为null
     */
    private volatile String text;
    /**
     * 气泡对应的按键
     */
    private volatile Key2 key;
    /**
     * 气泡宽度和默认大小之间的比例
     */
    private double scaleX;
    /**
     * 气泡高度和默认大小的比例
     */
    private double scaleY;

    public BubbleView(Context context) {
        this(context, null);
    }

    /**
     * The attrs argument is not passed on; super always receives null. Force dark is turned off on
     * Android 10 and later so the system does not recolor the bubble.
     */
    private BubbleView(Context context, AttributeSet attrs) {
        super(context, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
    }

    /**
     * Splits a packed ARGB int into {A, R, G, B}, each 0 to 255. Alpha uses an unsigned shift, so
     * 0x80FF0000 gives 128 rather than a negative value.
     */
    private static int[] splitArgb(int color) {
        return new int[] {
                color >>> 24,
                color >> 16 & 0xff,
                color >> 8 & 0xff,
                color & 0xff
        };
    }

    /**
     * 获取气泡图片的宽度，单位为px
     */
    public final int getBubbleWidth() {
        return bubbleWidth;
    }

    /**
     * 更新气泡
     *
     * @param k 气泡显示在的按键
     * @param t 气泡上的文字
     * @param m 当前键盘主题
     */
    public final void update(Key2 k, String t, DisplayMode m) {
        String resName = null;

        // The alignment value is 1-based, so alignment 1 reads slot 0. The map turns LEFT, RIGHT
        // and CENTER into cases 1 to 3; any other mapped value leaves resName null.
        switch (BubbleOrdinalMap.bubbleOrdinals[k.getBubbleAlignment() - 1]) {
            case 1:
                resName = "bubble_left";
                break;
            case 2:
                resName = "bubble_right";
                break;
            case 3:
                resName = "bubble_center";
                break;
        }

        // The factors compare the key with the 63 by 84 px size of the bubble images. For example,
        // a 126 by 84 key gives scaleX 2.0 and scaleY 1.0. onDraw reuses the same factors to place
        // the text.
        scaleX = ((k.getWidth() / 63D));
        scaleY = ((k.getHeight() / 84D));
        Drawable drawable = DrawableLoader.loadDrawable(getContext(), resName, scaleX, scaleY, m);
        // When loading fails, the previous drawable, key and text stay in place and no redraw is
        // requested.
        if (drawable == null) {
            return;
        }
        // The size is read from the bounds the loader left on the drawable, not from its intrinsic
        // size.
        bubbleWidth = drawable.getBounds().width();
        bubbleHeight = drawable.getBounds().height();

        bubbleDrawable = drawable;

        key = k;
        text = t;

        // invalidate() may only be called on the UI thread; from any other thread postInvalidate()
        // queues the redraw instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * 获取气泡图片的高度，单位为px
     */
    public final int getBubbleHeight() {
        return bubbleHeight;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubbleDrawable != null) {
            bubbleDrawable.draw(canvas);
        }
        // key is assigned before text in update(), so key is non-null whenever text is.
        if (text != null) {
            Paint paint = new Paint();
            // 设置抗锯齿
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(key.getTextColor());

            int[] src = splitArgb(key.getTextColor());
            int[] dest = splitArgb(paint.getColor());
            int srcAlpha = src[0];
            int srcRed = src[1];
            int srcGreen = src[2];
            int srcBlue = src[3];

            int destAlpha = dest[0];
            int destRed = dest[1];
            int destGreen = dest[2];
            int destBlue = dest[3];

            ColorMatrix matrix = new ColorMatrix();
            matrix.setScale((destRed == 0 ? 0 : srcRed / destRed),
                    (destGreen == 0 ? 0 : srcGreen / destGreen),
                    (destBlue == 0 ? 0 : srcBlue / destBlue),
                    (destAlpha == 0 ? 0 : srcAlpha / destAlpha));

            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            paint.setTypeface(key.getBubbleTypeface());
            // The text size is truncated to a whole number of pixels.
            paint.setTextSize((int) key.getBubbleTextSize());

            float textHeight = PaintUtils.getTextHeight(paint, text);

            // x is the key's bubble text x scaled horizontally, and center alignment puts the
            // middle of the text on it. y is scaled vertically, then moved down by half the text
            // height so the text sits centered on that point. For example, bubble text y 30,
            // scaleY 1.5 and text height 20 give a baseline of 55.
            float displayX = (float) (key.getBubbleTextX() * scaleX);
            float displayY = (float) (key.getBubbleTextY() * scaleY) + (textHeight / 2f);
            canvas.drawText(text, displayX, displayY, paint);
        }
    }
}
