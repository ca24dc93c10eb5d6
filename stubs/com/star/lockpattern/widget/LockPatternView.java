/*
 * Records a finger pattern on a 3x3 grid of shared Cell instances. A touch-down calls the
 * listener's a() and restarts the list. Each event then adds the cell whose centre circle (radius
 * a third of the smaller cell side) holds the finger, unless that cell is already listed, and a
 * lift with cells hands the listener a copy. a() clears the list, cancels a pending delayed clear
 * and resets the mode; a(long) posts that clear, replacing any earlier one. ERROR mode draws the
 * chosen cells red.
 */
package com.star.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the com.star.lockpattern pattern view (not served; its members are known only
 * under their shrunk names, which the callers use): a 3x3 grid the finger draws over.
 * a() clears the pattern, a(long) clears it after a delay, setPattern sets the display mode;
 * the listener's a() is called when a drawing starts and a(List) when the finger lifts.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        void a();

        void a(List<Cell> pattern);
    }

    /** One point of the grid; the same position is always the same instance. */
    public static final class Cell {
        private static final Cell[] CELLS = new Cell[9];

        static {
            for (int i = 0; i < 9; i++) {
                CELLS[i] = new Cell(i);
            }
        }

        private final int index;

        private Cell(int index) {
            this.index = index;
        }

        public static Cell of(int row, int column) {
            return CELLS[row * 3 + column];
        }

        /** The point's index, row * 3 + column. */
        public int e() {
            return index;
        }
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clear = new Runnable() {
        @Override
        public void run() {
            a();
        }
    };
    private OnPatternListener listener;
    private DisplayMode mode = DisplayMode.DEFAULT;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setPattern(DisplayMode mode) {
        this.mode = mode;
        invalidate();
    }

    public void a() {
        handler.removeCallbacks(clear);
        pattern.clear();
        mode = DisplayMode.DEFAULT;
        invalidate();
    }

    public void a(long delayMillis) {
        handler.removeCallbacks(clear);
        handler.postDelayed(clear, delayMillis);
    }

    private void add(float x, float y) {
        float w = getWidth() / 3f;
        float h = getHeight() / 3f;
        int col = (int) (x / w);
        int row = (int) (y / h);
        if (row < 0 || row > 2 || col < 0 || col > 2) {
            return;
        }
        float dx = x - (col + 0.5f) * w;
        float dy = y - (row + 0.5f) * h;
        float r = Math.min(w, h) / 3f;
        Cell cell = Cell.of(row, col);
        if (dx * dx + dy * dy <= r * r && !pattern.contains(cell)) {
            pattern.add(cell);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.a();
                }
                pattern.clear();
                add(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                add(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                add(event.getX(), event.getY());
                if (!pattern.isEmpty() && listener != null) {
                    listener.a(new ArrayList<>(pattern));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f;
        float h = getHeight() / 3f;
        int on = mode == DisplayMode.ERROR ? Color.RED : Color.BLUE;
        for (int i = 0; i < 9; i++) {
            paint.setColor(pattern.contains(CELLS(i)) ? on : Color.GRAY);
            canvas.drawCircle((i % 3 + 0.5f) * w, (i / 3 + 0.5f) * h, Math.min(w, h) / 6f, paint);
        }
    }

    private static Cell CELLS(int i) {
        return Cell.of(i / 3, i % 3);
    }
}
