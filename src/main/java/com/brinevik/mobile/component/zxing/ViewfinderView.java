/*
 * Draws a scan overlay over a camera preview: a dimmed area around a centered square frame, a
 * green outline on the frame, and, once a result bitmap is set, that bitmap scaled into the frame.
 * drawViewfinder clears the bitmap and drawResultBitmap sets it; both call invalidate so onDraw
 * repaints with the new state.
 */
package com.brinevik.mobile.component.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框：预览上的半透明遮罩和中间的扫描框；解出结果时显示该帧
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * Frame shown after a successful decode; null means only the mask and outline are drawn.
     */
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square side is five eighths of the shorter side; a 1080x1920 view gives side 675 and
        // a frame from 202,622 to 877,1297.
        int side = Math.min(width, height) * 5 / 8;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        paint.setColor(0x60000000);
        // Four rectangles cover the top band, the left and right strips beside the frame, and the
        // bottom band, leaving the frame itself undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        if (resultBitmap != null) {
            // setAlpha restores full opacity after the translucent mask color, so the result
            // bitmap is not dimmed.
            paint.setAlpha(0xFF);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        }
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
