/*
 * Draws a set of keyboard layouts and turns touches on them into KeyListener callbacks. One
 * KeyView is current: setLayouts() picks the first, and selectLayout() or selectDefaultLayout()
 * switch layouts and mark every key dirty. onDraw() paints only dirty keys, each as clipped
 * shadow, border, fill and label or icon. It draws either straight onto a hardware canvas or into
 * a cached bitmap that is copied to the screen, and in the bitmap path the dirty list is then
 * cleared. onTouchEvent() tracks one pressed key and reports press, slide, release and cancel,
 * with KeyRepeatHandler repeating delete keys. Under touch exploration, hover events are rewritten
 * into touch events.
 */
package com.lorvatix.mobile.sipkeyboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.lorvatix.mobile.util.PaintUtils;
import com.lorvatix.mobile.sipedit.SipViewUtils;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.images.DrawableLoader;
import com.lorvatix.mobile.sipkeyboard.model.CharKey2;
import com.lorvatix.mobile.sipkeyboard.model.ControlKey;
import com.lorvatix.mobile.sipkeyboard.model.Key2;
import com.lorvatix.mobile.sipkeyboard.model.KeyActionType;
import com.lorvatix.mobile.sipkeyboard.model.KeyState;
import com.lorvatix.mobile.sipkeyboard.model.KeyView;

/**
 * 键盘主视图
 */
public final class KeyboardView extends View {

    /**
     * 判定长按的时间 millisecond
     */
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    /**
     * 长按一个按键时，连续触发回调的间隔
     */
    static final int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
    /**
     * Theme passed to DrawableLoader when icons load; the constructor replaces this default.
     */
    private DisplayMode displayMode = DisplayMode.LIGHT;
    /**
     * 键盘布局对象
     */
    private KeyView currentLayout;
    /**
     * 键盘布局对象数组
     */
    private KeyView[] layouts;
    /**
     * Text color filter, rebuilt in drawKeyLabel only when the text color differs from lastColor.
     */
    private ColorMatrixColorFilter colorFilter;
    /**
     * 绘制键盘的画笔
     */
    private Paint paint;
    /**
     * 按键触摸事件回调监听对象
     */
    KeyListener listener;
    /**
     * Software-rendering cache: cacheCanvas draws into cacheBitmap, which keeps earlier key
     * drawings so only dirty keys need repainting. Both are released when the view is detached.
     */
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;
    /**
     * Scratch rectangle shared by all drawing steps, so no rectangle is allocated per key. Its
     * value only holds within one step.
     */
    private RectF tempRect;
    /**
     * 当前正在被点击的按键
     */
    Key2 pressedKey;
    /**
     * Key held before the latest slide, handed to onKeyMoved; it is cleared together with
     * pressedKey.
     */
    private Key2 previousKey;
    /**
     * 是否允许在无障碍服务开启时进入无障碍模式
     */
    private boolean interactive = true;
    private KeyRepeatHandler handler;
    private final AccessibilityManager accessibilityManager;
    /**
     * Reset on each press; its elapsed time decides whether a release is deferred.
     */
    private final SipViewUtils clock = new SipViewUtils();
    /**
     * Text color the current filter was built for; null until the first label is drawn.
     */
    private Integer lastColor = null;

    public KeyboardView(Context context, DisplayMode displayMode) {
        super(context);
        this.cacheCanvas = new Canvas();
        this.tempRect = new RectF();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }

        this.paint = new Paint();
        //ANTI_ALIAS_FLAG，使边界光滑。
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.handler = new KeyRepeatHandler(this);

        this.displayMode = displayMode;
        this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    private void drawAll(Canvas canvas) {
        // On a full redraw the background is painted first, so keys are drawn on a freshly cleared
        // surface.
        if (currentLayout.isFullRedrawRequired()) {
            drawBackground(canvas);
        }

        drawKeys(canvas);
    }

    private void drawIconKey(Canvas canvas, ControlKey controlKey) {
        // A control key that has a label is drawn as text, and no icon is loaded.
        String ec = controlKey.getLabel();

        if (ec != null) {
            drawKeyLabel(canvas, controlKey, ec);
            return;
        }

        // Picks the normal or pressed icon by key state and scales it evenly by key height over 84
        // px.
        String resName = controlKey.getState() == KeyState.NORMAL ? controlKey.getIconName() : controlKey.getPressedIconName();
        double scale = ((controlKey.getHeight() / 84D));
        Drawable drawable = DrawableLoader.loadDrawable(getContext(), resName, scale, scale, displayMode);
        int iconWidth = drawable.getBounds().width();
        int iconHeight = drawable.getBounds().height();

        // Centers the icon in the key. For example, x 10, width 100 and icon width 40 give transX
        // 40. Translating back afterwards keeps later keys from being offset.
        float transX = (float)(controlKey.getX() + ((controlKey.getWidth() - iconWidth) / 2D));
        float transY = (float)(controlKey.getY() + ((controlKey.getHeight() - iconHeight) / 2D));
        canvas.translate(transX, transY);
        drawable.draw(canvas);
        canvas.translate(-transX, -transY);
    }

    private void drawTextKey(Canvas canvas, CharKey2 key) {
        drawKeyLabel(canvas, key, currentLayout.getText(key));
    }

    private void clipToKey(Canvas canvas, Key2 key) {
        if ((currentLayout != null) && (key != null)) {
            // The clip reaches past the key by border width plus shadow offset so the shadow and
            // outer stroke are not cut off. For example, border 2 and shadow offset (3, -4) give
            // extent 5 and extent1 6, so left is x - 5 and right is x + width + 10.
            int extent = (int) key.getBorderWidth() + Math.abs((int) key.getShadowOffset()[0]);
            int extent1 = (int) key.getBorderWidth() + Math.abs((int) key.getShadowOffset()[1]);
            tempRect.left = (float) key.getX() - extent;
            tempRect.top = (float) key.getY() - extent1;
            tempRect.right = (float)(key.getX() + key.getWidth() + (extent * 2));
            tempRect.bottom = (float)(key.getY() + key.getHeight() + (extent1 * 2));
            canvas.clipRect(tempRect);
        }
    }

    private void drawKeyLabel(Canvas canvas, Key2 key, String text) {
        if (text != null) {
            int textColor;

            // Any state other than NORMAL uses the pressed text color.
            if (key.getState() == KeyState.NORMAL) {
                textColor = key.getTextColor();
            }
            else {
                textColor = key.getPressedTextColor();
            }

            paint.setColor(textColor);
            Paint paint = this.paint;
            //避免多次创建对象
            if (lastColor == null || lastColor != textColor) {
                lastColor = textColor;
                int[] src = splitArgb(textColor);
                int[] dest = splitArgb(paint.getColor());
                float srcAlpha = src[0];
                float srcRed = src[1];
                float srcGreen = src[2];
                float srcBlue = src[3];
                float destAlpha = dest[0];
                float destRed = dest[1];
                float destGreen = dest[2];
                float destBlue = dest[3];

                ColorMatrix matrix = new ColorMatrix();
                matrix.setScale((destRed == 0 ? 0 : srcRed / destRed),
                        (destGreen == 0 ? 0 : srcGreen / destGreen),
                        (destBlue == 0 ? 0 : srcBlue / destBlue),
                        (destAlpha == 0 ? 0 : srcAlpha / destAlpha));
                colorFilter = new ColorMatrixColorFilter(matrix);
            }
            paint.setColorFilter(colorFilter);

            this.paint.setTypeface(key.getTypeface());
            this.paint.setTextSize((float) key.getTextSize());
            this.paint.setTextAlign(Paint.Align.CENTER);

            float textHeight = PaintUtils.getTextHeight(this.paint, text);
            // Horizontally, center alignment places the text's middle at the key's mid x. The
            // baseline is the key's vertical center plus half the text height; for example, y 0,
            // height 80 and text height 20 give 50.
            float displayY = (float)(key.getY() + (key.getHeight() / 2D) + (textHeight / 2f));
            canvas.drawText(text, (float)(key.getX() + (key.getWidth() / 2D)), displayY, this.paint);
            // The shared paint loses the filter here so shapes drawn later for other keys are not
            // tinted.
            this.paint.setColorFilter(null);
        }
    }

    private void drawBackground(Canvas canvas) {
        if (currentLayout != null) {
            canvas.drawColor(currentLayout.getBackgroundColor());
        }
    }

    private void drawKeyShadow(Canvas canvas, Key2 key) {
        if (key != null) {
            // A shadow is drawn only when the offset has exactly two entries. Its rectangle is the
            // key shifted by the offset and grown by the border width on every side.
            if ((key.getShadowOffset() != null) && (key.getShadowOffset().length == 2)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(key.getShadowColor());
                tempRect.left = (float)(key.getX() + key.getShadowOffset()[0] - key.getBorderWidth());
                tempRect.right = (float)(key.getX() + key.getWidth() + key.getShadowOffset()[0] + key.getBorderWidth());
                tempRect.top = (float)(key.getY() + key.getShadowOffset()[1] - key.getBorderWidth());
                tempRect.bottom = (float)(key.getY() + key.getHeight() + key.getShadowOffset()[1] + key.getBorderWidth());
                canvas.drawRoundRect(tempRect, (float) key.getCornerRadius(), (float) key.getCornerRadius(), paint);
            }
        }
    }

    /**
     * 将ARGB通道分离
     *
     * @param color 如Color.MAGENTA等值
     * @return 由四个int值组成的数组，值的范围为0～255，顺序位A, R, G, B
     */
    private static int[] splitArgb(int color) {
        return new int[] {
                color >>> 24,
                color >> 16 & 0xff,
                color >> 8 & 0xff,
                color & 0xff
        };
    }

    private void drawKeys(Canvas canvas) {
        if (currentLayout != null) {
            // The order matters: shadow first, then border, then the fill, which covers the
            // stroke's inner half, then the content. save/restore drops the per-key clip before
            // the next key.
            for (Key2 key : currentLayout.getDirtyKeys()) {
                canvas.save();
                clipToKey(canvas, key);
                drawKeyShadow(canvas, key);
                drawKeyBorder(canvas, key);
                drawKeyFill(canvas, key);
                drawKeyContent(canvas, key);
                canvas.restore();
            }
        }
    }

    private void drawKeyBorder(Canvas canvas, Key2 key) {
        if (key == null) {
            return;
        }


        // A stroke is centered on the rectangle edge, so growing the rectangle by half the border
        // width puts the stroke's inner edge on the key edge. For example, border 4 moves each
        // edge out by 2 px.
        tempRect.left = (float)(key.getX() - (key.getBorderWidth() * 0.5D));
        tempRect.right = (float)(key.getX() + key.getWidth() + (key.getBorderWidth() * 0.5D));
        tempRect.top = (float)(key.getY() - (key.getBorderWidth() * 0.5D));
        tempRect.bottom = (float)(key.getY() + key.getHeight() + (key.getBorderWidth() * 0.5D));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(key.getBorderColor());
        paint.setStrokeWidth((float) key.getBorderWidth());
        canvas.drawRoundRect(tempRect, (float) key.getCornerRadius(), (float) key.getCornerRadius(), paint);
    }

    private void drawKeyFill(Canvas canvas, Key2 key) {
        if (key == null) {
            return;
        }

        tempRect.left = (float) key.getX();
        tempRect.right = (float)(key.getX() + key.getWidth());
        tempRect.top = (float) key.getY();
        tempRect.bottom = (float)(key.getY() + key.getHeight());
        paint.setStyle(Paint.Style.FILL);

        if (key.getState() == KeyState.NORMAL) {
            paint.setColor(key.getBackgroundColor());
        }
        else {
            paint.setColor(key.getPressedBackgroundColor());
        }

        canvas.drawRoundRect(tempRect, (float) key.getCornerRadius(), (float) key.getCornerRadius(), paint);
    }

    private void drawKeyContent(Canvas canvas, Key2 key) {
        // Any key that is not a CharKey2 is cast to ControlKey, so every other key in a layout
        // must be a ControlKey.
        if (key instanceof CharKey2) {
            drawTextKey(canvas, (CharKey2)key);
        }
        else {
            drawIconKey(canvas, (ControlKey)key);
        }
    }

    private void releaseBitmap() {
        // The canvas lets go of the bitmap before it is recycled; setBitmap(null) is only called
        // on API 14 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cacheCanvas.setBitmap(null);
        }

        cacheCanvas.setMatrix(null);

        if (this.cacheBitmap != null) {
            this.cacheBitmap.recycle();
            this.cacheBitmap = null;
        }
    }

    /**
     * Stops any pending repeat, reports the release if a key is held, and clears both key fields.
     * It runs directly on a lift and from DelayedTouchTask.
     */
    final void releasePressedKey() {
        handler.removeMessages(111);
        if (listener != null && pressedKey != null) {
            listener.onKeyReleased(pressedKey);
        }

        previousKey = pressedKey = null;
    }

    public final void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        }
        else {
            postInvalidate();
        }
    }

    /**
     * Does nothing when there are no layouts, no current layout, or the id is already current. An
     * unknown id leaves the current layout unchanged.
     */
    public final void selectLayout(int id) {
        if ((layouts == null) || (currentLayout == null)) {
            return;
        }
        if (currentLayout.getId() == id) {
            return;
        }

        for (int i = 0; i < layouts.length; i++) {
            if (layouts[i].getId() == id) {
                layouts[i].markAllKeysDirty();
                currentLayout = layouts[i];
                refresh();
                break;
            }
        }
    }

    public final void setKeyListener(KeyListener listener) {
        this.listener = listener;
    }

    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * A null or empty array still replaces layouts but leaves currentLayout as it was.
     */
    public final void setLayouts(KeyView[] layouts) {
        this.layouts = layouts;
        if ((this.layouts != null) && (this.layouts.length > 0)) {
            this.currentLayout = layouts[0];
            refresh();
        }
    }

    public final boolean isAccessibilityActive() {
        // True only when system accessibility is on and setInteractive(false) has not been called.
        return SipViewUtils.isAccessibilityEnabled(accessibilityManager) && interactive;
    }

    public final void selectDefaultLayout() {
        if ((layouts == null) || (layouts.length == 0)) {
            return;
        }
        // currentLayout is read without a null check; setLayouts sets it whenever it stores a
        // non-empty array.
        if (currentLayout.getId() == layouts[0].getId()) {
            return;
        }

        this.currentLayout = layouts[0];
        this.currentLayout.markAllKeysDirty();
        refresh();
    }

    public final KeyView getCurrentLayout() {
        return currentLayout;
    }

    public final int getLayoutHeight() {
        if (currentLayout != null) {
            return currentLayout.getKeyboardHeight();
        }
        return 0;
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The cache bitmap is freed here; onDraw builds a new one on the next software draw.
        releaseBitmap();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // A hardware canvas is drawn on directly, with no cache, and the dirty list is left as it
        // is.
        if (canvas.isHardwareAccelerated()) {
            drawAll(canvas);
            return;
        }

        // A full redraw or a missing cache marks every key dirty and makes a bitmap of the view's
        // size when none of that size exists. If the view is 0 wide or high and no bitmap exists
        // yet, nothing is drawn. If a bitmap already exists, drawing goes into it as before.
        if (currentLayout.isFullRedrawRequired() || (cacheBitmap == null)) {
            currentLayout.markAllKeysDirty();

            int h = getHeight();
            int w = getWidth();
            boolean valid = true;

            if ((h == 0) || (w == 0)) {
                valid = false;
            }
            else {
                if ((cacheBitmap == null) || (cacheBitmap.getWidth() != w) || (cacheBitmap.getHeight() != h)) {
                    releaseBitmap();
                    cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                }
            }

            if (valid) {
                cacheCanvas.setBitmap(cacheBitmap);
            }
            else if (cacheBitmap == null) {
                return;
            }
        }

        // Dirty keys are painted into the cache and the whole bitmap is copied. Clearing the dirty
        // list means the next draw repaints only keys changed since.
        drawAll(cacheCanvas);
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        currentLayout.getDirtyKeys().clear();
    }

    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        // Under touch exploration a single-pointer hover is converted: enter becomes down, move
        // stays a move, and exit becomes up, or cancel when y is above the view. Other actions go
        // to onTouchEvent unchanged. Hovers without touch exploration, or with several pointers,
        // are consumed with no effect.
        if (this.accessibilityManager.isTouchExplorationEnabled() && (event.getPointerCount() == 1)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    final int hoverEnter = MotionEvent.ACTION_DOWN;
                    event.setAction(hoverEnter);
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    final int hoverMove = MotionEvent.ACTION_MOVE;
                    event.setAction(hoverMove);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    final float y = event.getY();
                    boolean fake = y < 0;

                    if (fake) {
                        final int cancel = MotionEvent.ACTION_CANCEL;
                        event.setAction(cancel);
                    }
                    else {
                        final int up = MotionEvent.ACTION_UP;
                        event.setAction(up);
                    }
                    break;
            }

            return onTouchEvent(event);
        }

        return true;
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Events are marked enabled only while accessibility mode is active.
        event.setEnabled(isAccessibilityActive());
        event.setClassName(getClass().getName());
        event.setPackageName(getContext().getPackageName());
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a layout, the size comes from the layout and ignores the parent's specs; without
        // one, the default measurement stands.
        if (currentLayout != null) {
            setMeasuredDimension((int)currentLayout.getViewWidth(), (int)currentLayout.getViewHeight());
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Without a layout or listener, touches are not consumed.
        if ((currentLayout == null) || (listener == null)) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                // The clock resets on every down, including a second finger's.
                clock.reset();
                if (listener != null) {
                    Key2 downKey = currentLayout.findKey(event.getX(), event.getY());
                    // Only the first key pressed is tracked. A second finger landing while a key
                    // is held changes nothing, and a touch that misses every key does nothing.
                    if ((pressedKey == null) && (downKey != null)) {
                        previousKey = pressedKey = downKey;
                        listener.onKeyPressed(pressedKey);
                        // Repeat (message 111) is scheduled after the long-press timeout only for
                        // DELETE keys, and not while accessibility is active.
                        if ((pressedKey.getType() == KeyActionType.DELETE) && !isAccessibilityActive()) {
                            handler.sendEmptyMessageDelayed(111, longPressTimeout);
                        }
                    }
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if ((listener != null) && (pressedKey != null)) {
                    Key2 moveKey = currentLayout.findKey(event.getX(), event.getY());

                    // Sliding onto another key stops the repeat and reports the slide. Passing
                    // over gaps, where findKey returns null, keeps the current key.
                    if ((moveKey != null) && (moveKey != pressedKey)) {
                        handler.removeMessages(111);
                        previousKey = pressedKey;
                        pressedKey = moveKey;
                        listener.onKeyMoved(previousKey, pressedKey);
                    }
                }
                return true;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                handler.removeMessages(111);

                if ((listener == null) || (pressedKey == null)) {
                    return true;
                }

                // A lift under 16 ms after the last down is released 16 ms later by
                // DelayedTouchTask; any other lift releases at once.
                long elapsed = clock.elapsedMillis();
                if (elapsed < 16) {
                    postDelayed(new DelayedTouchTask(this, event), 16L);
                    return true;
                }
                releasePressedKey();
                return true;

            case MotionEvent.ACTION_CANCEL:
                // A cancel reports onKeyCancelled instead of onKeyReleased and clears both keys.
                handler.removeMessages(111);
                if ((listener != null) && (pressedKey != null)) {
                    listener.onKeyCancelled(pressedKey);
                    pressedKey = previousKey = null;
                }
                return true;
        }
        // Any other action falls through to View's default handling.
        return super.onTouchEvent(event);
    }


}
