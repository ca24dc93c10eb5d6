/*
 * Encodes text with zxing's MultiFormatWriter into a BitMatrix and paints it, through toBitmap,
 * into an opaque black-on-white ARGB bitmap. All builders start from hints(), which sets UTF-8
 * text, a margin of 1 and an error correction level.
 */
package com.brinevik.mobile.component.zxing.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成条形码、二维码图片
 */
public class BarcodeCreateUtil {

    /**
     * 按格式生成条码图片（黑码白底）
     */
    public static Bitmap createBarcode(String content, int width, int height, BarcodeFormat format) throws WriterException {
        Map<EncodeHintType, Object> hints = hints(ErrorCorrectionLevel.M);
        // Error correction is a QR setting, so it is removed for other formats such as CODE_128.
        if (format != BarcodeFormat.QR_CODE) {
            hints.remove(EncodeHintType.ERROR_CORRECTION);
        }
        return toBitmap(new MultiFormatWriter().encode(content, format, width, height, hints));
    }

    /**
     * 生成二维码
     */
    public static Bitmap createQRcode(String content, int width, int height) throws WriterException {
        return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints(ErrorCorrectionLevel.M)));
    }

    /**
     * 生成中间带 LOGO 的二维码：高容错，LOGO 缩放到二维码宽高的五分之一居中绘制
     */
    public static Bitmap createBarcodeWithLogo(Bitmap logo, String content, int width, int height) throws WriterException {
        // Level H, the highest correction level, is used because the logo covers the code's
        // center.
        Bitmap qr = toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints(ErrorCorrectionLevel.H)));
        if (logo == null) {
            return qr;
        }
        // The logo box is a fifth of each side and centered; a 500x500 code gets a 100x100 box
        // from 200,200 to 300,300, and the logo is stretched to fill it regardless of its own
        // aspect ratio.
        int w = qr.getWidth() / 5;
        int h = qr.getHeight() / 5;
        int left = (qr.getWidth() - w) / 2;
        int top = (qr.getHeight() - h) / 2;
        // Drawing into qr works because a bitmap from createBitmap with a config is mutable.
        new Canvas(qr).drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
        return qr;
    }

    private static Map<EncodeHintType, Object> hints(ErrorCorrectionLevel level) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, 1);
        return hints;
    }

    /**
     * The bitmap takes the matrix's own size, which can differ from the width and height requested
     * from the writer.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black and the others opaque white, stored row by row
                // at index y*width+x.
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
