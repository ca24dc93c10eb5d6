/*
 * Static image helpers. One writes a Bitmap as a JPEG into a "picsaver" folder on external storage
 * and then registers the file with the system gallery. The other decodes a base64 string into a
 * Bitmap.
 */
package com.brinevik.mobile.biz.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {

        //保存图片到本地
        String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "picsaver";
        final File appDir = new File(fileDir);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds, so later saves sort after earlier
        // ones.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            /* 压缩bitmap写进out中 */
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            // 在保存成功之后及时通知图库进行更新图片
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return result;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 将base64字符串转换为bitmap
     *
     * @param data base64字符串
     * @return 转换后的bitmap
     */
    public static Bitmap decodeBase64ToBitmap(String data) {
        byte[] result = Base64.decode(data, Base64.DEFAULT);
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(result, 0, result.length);
    }
}
