/*
 * Caches bitmaps as JPEG files in a headprotrait folder on external storage, each named by the
 * caller's key plus ".jpg". saveBitmap writes a file, loadBitmap decodes one, and hasCachedBitmap
 * only tests whether it exists.
 */
package com.brinevik.mobile.biz.login.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.brinevik.mobile.component.logging.Logs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地缓存工具
 */

public class LocalCacheUtils {

    /**
     * Resolved once per instance; saveBitmap creates the folder on demand, but loading and the
     * existence check do not.
     */
    File cacheDir = new File(Environment.getExternalStorageDirectory() + "/headprotrait/");

    /**
     * 读取SDCard中的文件
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            File bmpFile = new File(cacheDir, url + ".jpg");
            if (bmpFile.exists()) {
                try (FileInputStream in = new FileInputStream(bmpFile)) {
                    // Any failure, including a missing file, yields null; decodeStream itself also
                    // returns null for data it cannot decode.
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * 保存文件到SDCard中
     */
    public void saveBitmap(String url, Bitmap bitmap) {
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }
        File bmpFile = new File(cacheDir, url + ".jpg");
        try {
            // If the file already exists, the output stream below truncates and overwrites it;
            // quality 100 keeps the JPEG as little lossy as possible.
            bmpFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(bmpFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * 判断文件是否已缓存
     */
    public boolean hasCachedBitmap(String url) {
        boolean cached = false;
        try {
            File bmpFile = new File(cacheDir, url + ".jpg");
            // Existence only: an unreadable or corrupt file still counts as cached.
            if (bmpFile.exists()) {
                cached = true;
            } else {
                cached = false;
            }
        } catch (Exception e) {

        }
        return cached;
    }
}
