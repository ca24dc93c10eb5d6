/*
 * Builds a screen-sized watermark drawable: a transparent ARGB bitmap with the text drawn in faint
 * gray and repeated across a grid rotated about the center. An empty text returns the bare
 * transparent bitmap. A font path that is not an existing file, or that fails to load, leaves the
 * default typeface in place.
 */
package com.brinevik.mobile.component.tbs.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.io.File;

/**
 * 文字水印：整屏大小的透明图，文字按 -30° 斜向平铺
 */
public class WaterMarkTextUtil {

    /**
     * @param activity 用于取屏幕尺寸
     * @param font     水印字体文件路径，为空或不存在时用默认字体
     * @param text     水印文字
     * @param size     字号（sp）
     */
    public Drawable drawTextToBitmap(Activity activity, String font, String text, int size) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // At least 1 pixel each way, since createBitmap rejects a zero width or height.
        int width = Math.max(1, dm.widthPixels);
        int height = Math.max(1, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        if (StringUtil.isEmpty(text)) {
            return new BitmapDrawable(activity.getResources(), bitmap);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(60, 128, 128, 128));
        // A size of zero or less falls back to 16; scaledDensity turns sp into pixels, so 16 at
        // scale 2.0 gives 32 px.
        paint.setTextSize((size > 0 ? size : 16) * dm.scaledDensity);
        if (!StringUtil.isEmpty(font) && new File(font).isFile()) {
            try {
                paint.setTypeface(Typeface.createFromFile(font));
            } catch (Exception e) {
                Logs.e("WaterMarkTextUtil", e.getMessage(), e);
            }
        }
        Canvas canvas = new Canvas(bitmap);
        // The canvas turns -30 degrees about its center, so the loops below start at minus the
        // width and height and run to twice each, which keeps the rotated corners covered.
        canvas.rotate(-30, width / 2f, height / 2f);
        float textWidth = paint.measureText(text);
        // Columns are the text width plus three text sizes apart, and rows five text sizes apart;
        // for example, 32 px text that is 200 px wide gives steps of 296 and 160.
        float stepX = textWidth + paint.getTextSize() * 3;
        float stepY = paint.getTextSize() * 5;
        for (float y = -height; y < height * 2; y += stepY) {
            for (float x = -width; x < width * 2; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        return new BitmapDrawable(activity.getResources(), bitmap);
    }
}
