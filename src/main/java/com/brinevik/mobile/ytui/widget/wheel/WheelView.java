/*
 * Draws a wheel from currentItem and a pixel scrollOffset. onDraw paints up to seven rows around
 * the current one, shifted by the offset, between two lines that frame the middle row. During a
 * drag, each time the offset passes half a row, currentItem moves one step through setCurrentItem,
 * which tells the changing listeners. On release the offset snaps back to zero. Items come through
 * itemCount and itemText, which subclasses may override. Scrolling listeners hear started on the
 * first move of a drag and finished on up or cancel.
 */
package com.brinevik.mobile.ytui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the current item sits in the middle between two lines, a drag
 * moves it item by item (wrapping round when cyclic) and the wheel snaps to the nearest item on
 * release. Changing listeners hear every change of the current item, scrolling listeners the start
 * and end of each drag.
 */
public class WheelView extends View {

    /**
     * Sets the measured height in rows; the draw loop paints one extra row beyond it at each edge.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    /**
     * Listeners are only ever added, and each one hears every event in the order it was added.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Fixed at construction as 2.2 times the text size. With 16sp at a scaled density of 2, the
     * text is 32px and a row is 70px.
     */
    private final int itemHeight;
    private float lastTouchY;
    /**
     * Pixel shift of every row during a drag; it stays within about half a row, except at the ends
     * of a wheel that is not cyclic.
     */
    private float scrollOffset;
    /**
     * True from the first ACTION_MOVE until up or cancel, so each drag sends exactly one started
     * and one finished notice.
     */
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(0xff999999);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(0xff333333);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffdddddd);
        itemHeight = (int) (textSize * 2.2f);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Resets the drag offset and keeps currentItem inside the new item count.
        afterDataChanged();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item; a cyclic wheel wraps the index round, any other wheel ignores an index out
     * of its items.
     */
    public void setCurrentItem(int index) {
        int count = itemCount();
        // With no items, any index is ignored and currentItem stays as it was.
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps into range; with 12 items, -1 becomes 11 and 12 becomes 0.
            index = ((index % count) + count) % count;
        }
        // Selecting the item already shown sends no notice and causes no redraw.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected int itemCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    protected CharSequence itemText(int index) {
        return adapter != null ? adapter.getItem(index) : null;
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListeners(boolean started) {
        for (OnWheelScrollListener listener : scrollingListeners) {
            if (started) {
                listener.onScrollingStarted(this);
            } else {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Keeps the current item inside new data after the adapter changed. */
    protected void afterDataChanged() {
        int count = itemCount();
        // Only lowers currentItem. An index of 10 with 4 new items becomes 3, and listeners hear
        // (10, 3); an empty adapter leaves the index as it was.
        if (count > 0 && currentItem >= count) {
            int old = currentItem;
            currentItem = count - 1;
            notifyChangingListeners(old, currentItem);
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows plus vertical padding; at 70px rows that is 350px before padding.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        // The width comes from a fixed seven-character sample in the current paint, whatever the
        // adapter's items are.
        int width = resolveSize((int) currentPaint.measureText("0000000") + getPaddingLeft()
                + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two frame lines sit half a row above and below the centre, and they are drawn even
        // when there are no items.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        // half is 3, so rows -3..3 are drawn, one more than fits at each edge, which lets rows
        // slide in while the wheel is dragged.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // A cyclic wheel wraps neighbours round the ends. Otherwise rows before the first
                // or after the last item are left blank.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = itemText(index);
            if (text == null) {
                continue;
            }
            // Row i sits i row-heights from the centre, moved by the current drag offset.
            float y = centerY + i * itemHeight + scrollOffset;
            Paint paint = i == 0 ? currentPaint : itemPaint;
            // Shifting by half of ascent plus descent puts the middle of the glyphs on y, rather
            // than the baseline.
            canvas.drawText(text.toString(), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Keeps parent views from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Claiming the down event is what makes the later move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    notifyScrollingListeners(true);
                }
                // Adds the finger's movement since the last event to the offset.
                scrollOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // A downward drag past half a row selects the previous item and takes a row off
                // the offset, so the text stays under the finger. With 70px rows, an offset of 150
                // steps twice (150 to 80 to 10).
                while (scrollOffset > itemHeight / 2f && canMove(-1)) {
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // The same for an upward drag, which moves to the next item.
                while (scrollOffset < -itemHeight / 2f && canMove(1)) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back by clearing the offset; there is no settle animation.
                scrollOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    notifyScrollingListeners(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean canMove(int step) {
        int next = currentItem + step;
        // A wheel that is not cyclic cannot step past its first or last item. There the offset
        // keeps growing with the drag until release.
        return cyclic || (next >= 0 && next < itemCount());
    }
}
