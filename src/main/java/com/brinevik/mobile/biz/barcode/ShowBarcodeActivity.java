/*
 * Renders the "message" extra as a 400-by-400 QR code in an image view. onCreate passes the
 * message, or an empty string when it is absent, to encode. encode asks ZXing for a bit matrix of
 * UTF-8 text with a one-module margin, then paints each cell black or white into an ARGB bitmap. A
 * WriterException is logged and the image is left unset.
 */
package com.brinevik.mobile.biz.barcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinevik.mobile.component.logging.Logs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the extra "message" as a QR code (the page's geneQRC).
 */
@Route(path = "/barcode/ShowBarcodeActivity")
public class ShowBarcodeActivity extends Activity {

    /**
     * Width and height in pixels of both the matrix requested from ZXing and the bitmap built from
     * it.
     */
    private static final int SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_barcode);
        String message = getIntent().getStringExtra("message");
        ImageView barcode = (ImageView) findViewById(R.id.iv_barcode);
        try {
            barcode.setImageBitmap(encode(message == null ? "" : message));
        } catch (WriterException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    private static Bitmap encode(String text) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Row-major index. For example, cell x=5, y=2 goes to 2*400+5 = 805.
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        return bitmap;
    }
}
