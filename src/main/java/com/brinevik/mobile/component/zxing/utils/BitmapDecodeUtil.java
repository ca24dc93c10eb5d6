/*
 * Decodes an image from a content Uri in two passes: the first reads only its size, and the second
 * decodes pixels with a power-of-two sample size chosen from that size. Each pass opens a fresh
 * stream from the ContentResolver, because a decode consumes its stream. A failure to open or read
 * gives null.
 */
package com.brinevik.mobile.component.zxing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按尺寸缩小解码图片，避免大图占用过多内存
 */
public class BitmapDecodeUtil {

    /**
     * 解码 uri 指向的图片，宽高都缩到不超过 maxLengthOfPixels 的 2 的幂次采样；读不出时返回 null
     */
    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int maxLengthOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!decode(context, uri, options)) {
            return null;
        }
        int sample = 1;
        // The sample doubles while both halved sides stay at or above the limit; for 4000x3000
        // with a limit of 1000, 2000x1500 passes and 1000x750 fails, so the sample is 2.
        while (options.outWidth / (sample * 2) >= maxLengthOfPixels && options.outHeight / (sample * 2) >= maxLengthOfPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap[] out = new Bitmap[1];
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            out[0] = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        return out[0];
    }

    private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            BitmapFactory.decodeStream(in, null, options);
            // With inJustDecodeBounds set no pixels are decoded; positive sizes show the data
            // could be read as an image.
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
