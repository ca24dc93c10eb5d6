package com.brinevik.mobile.component.zxing.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成条码/二维码图片
 */
public class BarcodeCreateUtil {

    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    /** 生成指定格式的条码 */
    public static Bitmap createBarcode(String contents, int width, int height, BarcodeFormat format) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        if (format == BarcodeFormat.QR_CODE) {
            // 高容错，中间可盖图标
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        }
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 生成二维码 */
    public static Bitmap createQRcode(String contents, int width, int height) throws WriterException {
        return createBarcode(contents, width, height, BarcodeFormat.QR_CODE);
    }

    /** 生成中间带图标的二维码，图标占边长的五分之一 */
    public static Bitmap createBarcodeWithLogo(Bitmap logo, String contents, int width, int height) throws WriterException {
        Bitmap qr = createQRcode(contents, width, height);
        if (logo == null) {
            return qr;
        }
        int side = Math.min(qr.getWidth(), qr.getHeight()) / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(logo, side, side, true);
        Canvas canvas = new Canvas(qr);
        canvas.drawBitmap(scaled, (qr.getWidth() - side) / 2f, (qr.getHeight() - side) / 2f, null);
        return qr;
    }
}
