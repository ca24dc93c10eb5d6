/*
 * Writes a bitmap to a path, creating missing parent directories and choosing the encoder from the
 * file extension, and reports the outcome as a boolean instead of throwing.
 */
package com.brinevik.mobile.framework.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 图片工具
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * 保存图片到文件（覆盖已有文件）；扩展名为 png/webp 时按该格式，否则按 JPEG 保存
     *
     * @return 是否保存成功
     */
    public static boolean saveBitmapToFile(String filePath, Bitmap bitmap) {
        // A recycled bitmap cannot be compressed, so it is rejected along with an empty path or a
        // null bitmap.
        if (TextUtils.isEmpty(filePath) || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Lowercasing with Locale.US lets ".PNG" match as well as ".png", whatever the device
        // locale.
        String lower = filePath.toLowerCase(Locale.US);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (lower.endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if (lower.endsWith(".webp")) {
            format = Bitmap.CompressFormat.WEBP;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 affects JPEG and WEBP; PNG is lossless and ignores it.
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            // The finally block closes the stream on success and on failure, including when
            // compress returns false.
            SafeCloseUtils.close(out);
        }
    }
}
