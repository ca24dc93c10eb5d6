/*
 * Turns a touch gesture over a 3x3 grid of dots into an ordered list of Cells and draws it.
 * onTouchEvent maps each touch point to a dot through hit, appends dots through addCell, which
 * also inserts a dot jumped over between two dots, and reports to the listener; onDraw paints from
 * that same pattern list, the display mode and the last touch point. ACTION_DOWN clears the old
 * pattern and resets the mode to Correct, so a finished pattern stays on screen in the mode the
 * caller sets until the next touch.
 */
package com.brinevik.mobile.ytui.widget.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 gesture lock: the finger joins dots into a pattern; the listener hears the start, each dot
 * added, the finished pattern and the clearing. The display mode colours the pattern (Wrong shows
 * it in red until the next touch).
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /** One dot of the grid, by row and column (0..2). */
    public static final class Cell {
        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return new Cell(row, column);
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Equals the dot index that patternToString writes, so equal cells hash alike and
            // pattern.contains can match freshly made cells.
            return row * 3 + column;
        }
    }

    /** The pattern as the dots' indexes 0..8 (row * 3 + column), e.g. "0124". */
    public static String patternToString(List<Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (Cell cell : pattern) {
                // Each dot is one digit, e.g. (0,0), (1,1), (2,2) gives "048"; a null pattern
                // yields a zero-length string.
                sb.append(cell.row * 3 + cell.column);
            }
        }
        return sb.toString();
    }

    private static final int COLOR_NORMAL = 0xffcccccc;
    private static final int COLOR_CORRECT = 0xff1e6fd9;
    private static final int COLOR_WRONG = 0xffe02020;

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    /**
     * The last touch point, kept for onDraw's trailing line from the last dot to the finger.
     */
    private float touchX;
    private float touchY;
    /**
     * True from ACTION_DOWN until up or cancel; only then is the trailing line drawn.
     */
    private boolean inProgress;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    private void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellWidth() {
        // A third of the padded width, e.g. width 300 with no padding gives 100, so centerX(1) is
        // 150.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /** The dot under the point, within a third of a cell from its centre, or null. */
    private Cell hit(float x, float y) {
        // The hit radius is a third of the smaller cell side, about 33 for 100px cells, so points
        // between dots pick nothing; cells are checked row by row and the first match wins.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A miss (null) or a dot already used adds nothing, so each dot appears at most once.
        if (cell == null || pattern.contains(cell)) {
            return;
        }
        if (!pattern.isEmpty()) {
            // a dot passed over on the way between two dots joins the pattern first
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // A dot lies halfway only when each delta is 0 or 2 in size: (0,0) to (2,2) adds
            // (1,1), (0,0) to (0,2) adds (0,1), (0,0) to (2,1) adds none; both deltas 0 cannot
            // occur as that cell is already in the list.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!pattern.contains(middle)) {
                    pattern.add(middle);
                }
            }
        }
        pattern.add(cell);
        if (listener != null) {
            // One callback per added dot, even when a middle dot was added too; the listener gets
            // a copy, so changing it does not touch this view's list.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view neither consumes touches nor changes its pattern.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The listener hears cleared, then start, then the first dot if the touch landed
                // on one.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(hit(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into one move event are tested in order, so a fast swipe still
                // picks up dots lying between two reported positions.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(hit(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                addCell(hit(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                // The pattern is kept after the lift and reported only if it has at least one dot.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
            default:
                break;
        }
        // Redrawing on every event lets the trailing line follow the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are a sixth of the smaller cell side and lines half that thick, e.g. 100px cells
        // give radius about 16.7 and stroke about 8.3.
        float radius = Math.min(cellWidth(), cellHeight()) / 6f;
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(pattern.contains(Cell.of(row, column)) ? color : COLOR_NORMAL);
                canvas.drawCircle(centerX(column), centerY(row), radius, paint);
            }
        }
        paint.setColor(color);
        paint.setStrokeWidth(radius / 2f);
        // Segments join consecutive entries only; since addCell inserts a jumped dot, a straight
        // segment through an unused dot's centre cannot occur.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
    }
}
