/*
 * Draws the field as a row of bordered cells instead of normal text, centering each entered
 * character in its cell and drawing encryptChar in place of each bullet mask. initGrid creates the
 * Paint, and every override here treats a non-null Paint as "grid ready". It also sizes the cell
 * array and ties the maximum password length to the cell count. onDraw reads the measured size,
 * fills cellRects and only then calls drawDigits, so characters are placed using rectangles from
 * the current pass. Setters store a value and invalidate; changing the cell count reruns initGrid.
 */
package com.lorvatix.mobile.sipedit.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.lorvatix.mobile.sipedit.SipViewUtils;

/**
 * 方格輸入框
 *
 */
public class GridPainterEditText extends SipEditTextBase {

    private Paint paint;

    /**
     * Number of cells. measureCells and setGridNumber keep it within 5..10 and fall back to 6
     * outside that range.
     */
    private int gridNumber = 6;
    private int viewHeight;
    private int viewWidth;

    /**
     * Pixel width of one cell. It is set only in measureCells and stays zero until then, which
     * stops onDraw from drawing the frame.
     */
    private int cellWidth;
    /**
     * 每個格子的高度
     */
    private int cellHeight;
    private int textSize = 30;
    private int gridColor = Color.BLACK;
    private int nodeColor = Color.BLACK;
    private int gridRimWidth = 3; // 3px

    /**
     * Both radii are zero, so drawRoundRect produces square corners.
     */
    private int roundRx = 0;
    private int roundRy = 0;
    private RectF boundsRect;
    /**
     * One rectangle per cell, rebuilt on each draw. drawDigits looks them up by character
     * position, which onDraw allows only while the input length is at most gridNumber.
     */
    private Rect[] cellRects;
    /**
     * Drawn in place of each bullet mask; set through setEncryptShowedCharacter.
     */
    private String encryptChar = "\u2022";

    /**
     * 构造函数
     */
    public GridPainterEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridPainterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the keyboard settings, so the base setup must already be done. Clearing the background
     * leaves only the painted grid visible. The length limit is set on the base class directly.
     * Replacing cellRects leaves empty slots until the next draw fills them.
     */
    protected final void initGrid() {
        setBackgroundDrawable(null);
        paint = new Paint();
        boundsRect = new RectF();
        cellRects = new Rect[gridNumber];
        super.setPasswordMaxLength(gridNumber);
        // 不显示最后输入的明文字符
        keyboard.getSettings().setLastCharacterShown(false);
    }


    /**
     * 绘制已输入的字符
     */
    private void drawDigits(Canvas canvas) {
        String text = getText().toString();

        for (int idx = 0; idx < text.length(); idx++) {
            Rect rect = cellRects[idx];
            String plainDigits = String.valueOf(text.charAt(idx));
            // Only bullet masks are swapped for encryptChar; any other character is drawn as it
            // is.
            if (plainDigits.equals("\u2022")) {
                plainDigits = encryptChar;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centers the glyph box vertically. For example, cell centre 50 with font top -28 and
            // bottom 7 gives 50 + 14 - 3.5 = 60.5, truncated to a baseline of 60.
            int baseLine = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(plainDigits, rect.centerX(), baseLine, paint);
        }
    }

    private void measureCells() {
        // Guards against a gridNumber that bypassed setGridNumber.
        if (gridNumber < 5 || gridNumber > 10) {
            gridNumber = 6;
        }

        // The rim width is subtracted once before dividing. For example, width 603, rim 3 and 6
        // cells give 600 / 6 = 100 pixels per cell; integer division drops any remainder.
        cellWidth = (viewWidth - gridRimWidth) / gridNumber;
        cellHeight = viewHeight;
    }

    @Override
    public boolean onPreDraw() {
        // Once the grid is ready, the base pre-draw handling is skipped and drawing always
        // proceeds.
        if (isGridReady()) {
            return true;
        }
        return super.onPreDraw();
    }

    private boolean isGridReady() {
        return paint != null;
    }

    protected int getGridNumber() {
        return this.gridNumber;
    }

    protected void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        invalidate();
    }

    /**
     * Out-of-range counts become 6. initGrid then reallocates cellRects and resets the maximum
     * length to the new count, which clears input longer than that.
     */
    protected void setGridNumber(int gridNumber) {
        this.gridNumber = gridNumber;
        if (this.gridNumber < 5 || this.gridNumber > 10) {
            this.gridNumber = 6;
        }
        initGrid();
    }

    protected void setGridRimWidth(int gridRimWidth) {
        this.gridRimWidth = (int) gridRimWidth;
        this.invalidate();
    }

    protected void setNodeColor(int nodeColor) {
        this.nodeColor = nodeColor;
        invalidate();
    }

    protected void setEncryptShowedCharacter(String character) {
        encryptChar = character;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a grid the normal EditText drawing runs. With a grid the base text drawing never
        // runs, and a zero width or height draws nothing at all.
        if (isGridReady()) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();

            boolean doDraw = true;
            if (viewWidth == 0 || viewHeight == 0) {
                doDraw = false;
            }
            if (doDraw) {
                // Cells are remeasured only while the field is empty. A size change while text is
                // present keeps the old cell width until the input is cleared.
                if (getText().length() <= 0) {
                    measureCells();
                    clear();
                }
                // A zero cell size means measureCells has not run yet, so neither the frame nor
                // cellRects are produced in this pass.
                if (cellWidth != 0 && cellHeight != 0) {
                    paint.setColor(gridColor);
                    // 设置线段连接处的样式为圆弧连接
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    // 设置笔刷为圆弧状
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeWidth(gridRimWidth);
                    paint.setAntiAlias(true);
                    paint.setColor(gridColor);

                    paint.setStyle(Paint.Style.STROKE);

                    // 绘制外框
                    boundsRect.left = gridRimWidth;
                    boundsRect.top = gridRimWidth;
                    boundsRect.right = viewWidth - gridRimWidth;
                    boundsRect.bottom = viewHeight - gridRimWidth;
                    canvas.drawRoundRect(boundsRect, roundRx, roundRy, paint);

                    // 逐一绘制格子
                    for (int i = 0; i < gridNumber; i++) {
                        // Cell i starts at rim + i * cellWidth. For example, rim 3 and width 100
                        // put separators at 103, 203 and so on; cell 0 gets no separator because
                        // the frame's left edge bounds it.
                        float startX = gridRimWidth + (cellWidth * i);
                        if (i != 0) {
                            canvas.drawLine(startX, gridRimWidth, startX, viewHeight - gridRimWidth, paint);
                        }
                        // Each cell is narrowed by half the rim width on both sides so characters
                        // are centered between separator strokes. With startX 103, width 100 and
                        // rim 3 the cell spans 104 to 201.
                        cellRects[i] = new Rect(
                                (int) (startX + gridRimWidth * 0.5f),
                                (int) (gridRimWidth),
                                (int) (startX + cellWidth - gridRimWidth * 0.5f),
                                (int) (viewHeight - gridRimWidth));
                    }
                }
                paint.setTextSize(SipViewUtils.toPixelSize(getContext(), textSize));
                paint.setTextAlign(Paint.Align.CENTER);
                // Characters switch to the node color and fill style after the stroke settings
                // used for lines.
                paint.setColor(nodeColor);
                paint.setStyle(Paint.Style.FILL);

                // Characters are drawn only while the input fits the cells, which keeps drawDigits
                // within cellRects.
                if (getInputLength() <= gridNumber) {
                    if (getText().length() > 0) {
                        drawDigits(canvas);
                    }
                }
                return;
            }
        } else {
            super.onDraw(canvas);
        }
    }

    protected void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // The parent restore has already cleared the input; in grid mode the cells are also
        // remeasured for the current view size.
        if (isGridReady()) {
            measureCells();
            clear();
        }
    }

    @Override
    public void setPasswordMaxLength(int passwordMaxLength) {
        // In grid mode any requested length is replaced by the cell count, so the limit always
        // matches the number of drawn cells.
        if (isGridReady()) {
            super.setPasswordMaxLength(getGridNumber());
            return;
        }
        super.setPasswordMaxLength(passwordMaxLength);
    }

    @Override
    public void clear() {
        // Nothing is reset when the field is empty, so the keyboard reset in the base clear is
        // skipped too. Redraw is requested only in grid mode.
        if (getInputLength() == 0) {
            return;
        }
        super.clear();
        if (isGridReady()) {
            invalidate();
        }
    }
}
