/*
 * A TextView that draws its own text in onDraw instead of calling super.onDraw. Line breaks come
 * from the TextView's Layout, but each line is redrawn character by character. Every line except
 * the last, and except those ending in a newline, is stretched to the available width by adding
 * equal space after each character. baseline and availableWidth are recomputed on each draw and
 * read by drawJustifiedLine.
 */
package com.brinevik.mobile.ytui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    public static final String TWO_CHINESE_BLANK = "  ";
    private int baseline;
    private int availableWidth;


    public JustifyTextView(Context cx, AttributeSet cs) {
        super(cx, cs);
    }

    /**
     * True only when the line is longer than three characters and starts with two ASCII spaces.
     * The start argument is not read.
     */
    private boolean hasLeadingSpaces(int start, String line) {
        return (line.length() > TWO_CHINESE_BLANK.length() + 1 && (line.charAt(0) == ' ' && line.charAt(1) == ' '));
    }

    /**
     * False for null, empty, or a line ending in '\n', so onDraw draws those lines without
     * stretching.
     */
    private boolean isNotLineEnd(String line) {
        if (line != null) {
            if (line.length() == 0) {
                return false;
            } else {
                char lastCh = line.charAt(line.length() - 1);
                return lastCh != '\n';
            }

        } else
            return false;
    }

    /**
     * @param line      要两端对齐绘制的一行文字
     * @param lineWidth line的原始宽度
     */
    private void drawJustifiedLine(Canvas canvas, int start, String line, float lineWidth) {
        float x = getPaddingLeft();
        if (hasLeadingSpaces(start, line)) {
            canvas.drawText(TWO_CHINESE_BLANK, x, baseline, getPaint());
            x += StaticLayout.getDesiredWidth(TWO_CHINESE_BLANK, getPaint());
            line = line.substring(TWO_CHINESE_BLANK.length());
        }
        // Counts gaps after any leading ASCII blanks have been removed from the line.
        int gaps = line.length() - 1;
        int startIndex = 0;
        // Two leading characters of value 12288 are drawn as one block at their natural width, and
        // stretching starts after them.
        if (line.length() > 2 && (line.charAt(0) == 12288
                && line.charAt(1) == 12288)) {
            String beforeTwoSpore = line.substring(0, 2);
            float beforeTwoLength = StaticLayout.getDesiredWidth(beforeTwoSpore, getPaint());
            canvas.drawText(beforeTwoSpore, x, baseline, getPaint());
            x += beforeTwoLength;
            startIndex = 2;
        }
        // lineWidth was measured on the whole line, blanks included. For example, availableWidth
        // 300, lineWidth 270 and 11 remaining characters give gaps 10, which is 3 px of extra
        // space after each character.
        float jstifiedBlankex = (availableWidth - lineWidth) / gaps;
        for (int i = startIndex; i < line.length(); i++) {

            String chac = String.valueOf(line.charAt(i));
            float width = StaticLayout.getDesiredWidth(chac, getPaint());
            canvas.drawText(chac, x, baseline, getPaint());
            x += width + jstifiedBlankex;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        // This is the width lines are stretched to, and it is reset on every draw.
        availableWidth = getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight();
        String text = getText().toString();
        // The first baseline is approximated as the top padding plus the text size. Each later
        // line moves down by lineheight.
        baseline = getPaddingTop();
        baseline += getTextSize();
        Layout layout = getLayout();
        if (layout == null) return;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Line height is the font's descent minus ascent, scaled by the layout spacing. For
        // example, ascent -28 and descent 7 give 35, and a multiplier of 1.2 with add 0 gives 42.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int lineheight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineTop = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float width = StaticLayout.getDesiredWidth(text, lineTop, lineEnd, getPaint());
            String line = text.substring(lineTop, lineEnd);
            if (isNotLineEnd(line) && i < layout.getLineCount() - 1) {
                drawJustifiedLine(canvas, lineTop, line, width);
            } else {
                canvas.drawText(line, getPaddingLeft(), baseline, textPaint);

            }
            baseline += lineheight;
        }

    }


}
