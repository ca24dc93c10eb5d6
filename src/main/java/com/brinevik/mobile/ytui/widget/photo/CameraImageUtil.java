/*
 * Helpers that fetch an image from the camera, the gallery or a crop screen and write the chosen
 * image out as a smaller JPEG file. takePhoto, takePicture and takeCrop start the external
 * activity from either a FragmentActivity or a support Fragment, each with its own request code,
 * so the caller's onActivityResult can tell the results apart. changePhotoSize and
 * saveWaterMarkCompressBitmap then read the image back through decodeBitmapFromUri. That method
 * measures the image first and then decodes it downsampled by the factor calculateInSampleSize
 * picks. The result is compressed to JPEG at a given file path, optionally with a timestamp drawn
 * on it.
 */
package com.brinevik.mobile.ytui.widget.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.framework.utils.ScreenUtils;
import com.brinevik.mobile.framework.utils.UriFromFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraImageUtil {
    /** 相机请求码 */
    public static final int REQUEST_CODE_TAKE_PHOTO = 0x12;
    /** 相册请求码 */
    public static final int REQUEST_CODE_TAKE_PICTRUE = 0x11;
    /** 裁剪图片 */
    public static final int REQUEST_CODE_TAKE_CROP = 0x13;

    /**
     * Returns the largest power of two that can divide the image while both halved sides stay
     * above the requested size. Example: 4000x3000 with 720x720 requested gives halves of
     * 2000x1500. With factor 1, 2000 and 1500 both exceed 720, giving 2; 1000 and 750 still exceed
     * it, giving 4; 500 does not, so the result is 4. That decodes at 1000x750, still no smaller
     * than requested. An image not larger than requested on either side keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfWidth / inSampleSize) > reqWidth && (halfHeight / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 对拍照图片进行压缩处理
     *
     * @param context 调用拍照的Activity
     * @param uri 获取图片
     * @param imagefilepath 储存压缩后图片的文件路径
     * @param compRate 压缩比率
     * @param width 图片宽度
     * @param height 图片高度
     */
    public static <T> boolean changePhotoSize(Context context, Uri uri,
                                              String imagefilepath, float compRate, int width, int height) {
        boolean ret = false;
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        try {
            // If either size is zero or negative (for example -1 for a missing value), both are
            // replaced by the screen width capped at 720. A 1080-pixel-wide screen therefore asks
            // for 720x720.
            if (width <= 0 || height <= 0) {
                width = ScreenUtils.getScreenWidth(context);
                if (width >= 720) {
                    width = 720;
                }
                // 设置图片的最大高度
                height = width;
            }
            // 对图片进行处理
            bitmap = decodeBitmapFromUri(context, uri, width, height);
            if (bitmap != null) {
                File file = new File(imagefilepath);
                if (!file.exists() || file.isDirectory()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                // 这里确定jpg的文件格式
                bitmap.compress(Bitmap.CompressFormat.JPEG,
                        (compRate * 100 > 0) ? (int) (compRate * 100) : 90,
                        fos);
                fos.flush();
                fos.close();
                // Set only after the file has been written and closed; any IO failure is logged
                // and leaves the result false.
                ret = true;
            }
        } catch (FileNotFoundException e) {
            Logs.e("Exception", e.getMessage(), e);
        } catch (IOException e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            // 回收内存
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // 关闭流
            SafeCloseUtils.close(fos);
        }
        return ret;
    }

    /**
     * 按请求的宽高采样解码图片
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri, int reqWidth,
                                             int reqHeight) {
        // Opens two separate streams because the bounds pass consumes the first one. Any exception
        // is logged and yields null, which callers treat as no image.
        Bitmap bitmap = null;
        ContentResolver cr = context.getContentResolver();
        InputStream boundsIn = null;
        InputStream in = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // In this mode decodeStream allocates no pixels and only fills outWidth and outHeight,
            // which calculateInSampleSize reads.
            options.inJustDecodeBounds = true;
            boundsIn = cr.openInputStream(uri);
            BitmapFactory.decodeStream(boundsIn, null, options);

            // A fresh options object, so the bounds-only flag does not carry over into the real
            // decode.
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = false;

            decodeOptions.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            in = cr.openInputStream(uri);
            bitmap = BitmapFactory
                    .decodeStream(in, null, decodeOptions);
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            SafeCloseUtils.close(boundsIn);
            SafeCloseUtils.close(in);
        }
        return bitmap;
    }

    /**
     * 对相册选择的图片的水印处理
     *
     * @描述 使用方法 1.调用activity必须拥有onActivityResult回调方法 2.使用对应的Uri，在onActivityResult方法中通过if(requestCode == CameraImageUtil.REQUEST_CODE_TAKE_PICTRUE
     * data.getData() 获取到Uri对象 3.调用该方法保存到本地文件，文件输出流指定的文件地址位本地路径
     */
    public static boolean saveWaterMarkCompressBitmap(Activity context, Uri uri, String path) {
        // Decodes at roughly 600x600, stamps the current time on the image, and writes it as JPEG
        // at quality 90 to path. Returns true only once the file is written.
        Bitmap outBitmap;
        Bitmap bitmap;
        FileOutputStream fos = null;
        boolean ret = false;
        try {
            // A null bitmap returns false before any file is created.
            bitmap = decodeBitmapFromUri(context, uri, 600, 600);
            if (bitmap == null) {
                return ret;
            }
            // addTimestampWatermark recycles the decoded bitmap itself and returns a new one.
            outBitmap = addTimestampWatermark(bitmap);
            if (outBitmap == null) {
                return ret;
            }
            File file = new File(path);
            if (!file.exists() || file.isDirectory()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // 这里确定jpg的文件格式
            outBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            ret = true;
            // 回收内存
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

        } catch (FileNotFoundException e) {
            Logs.e("Exception", e.getMessage(), e);
        } catch (IOException e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            // 关闭流
            SafeCloseUtils.close(fos);
        }
        return ret;
    }

    /**
     * 在Bitmap上绘制时间戳
     */
    private static Bitmap addTimestampWatermark(Bitmap origin) {
        // Copies the image onto a new bitmap of the same size and config so there is a canvas to
        // draw on, since BitmapFactory returns immutable bitmaps. The original is recycled right
        // after copying, so callers must not use it again.
        Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(),
                origin.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(origin, 0, 0, null);
        if (!origin.isRecycled()) {
            origin.recycle();
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float size = 30;
        paint.setTextSize(size);
        paint.setColor(Color.RED);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Draws the current local time, to the second, in red bold 30-pixel text with its baseline
        // at x 20, y 50.
        canvas.drawText(String.format("拍摄时间：%s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())), 20, 50, paint);
        canvas.save();
        return bitmap;
    }

    /**
     * 拍照功能
     */
    public static <T> void takePhoto(T context, String filePath) {
        // The camera app writes the full-size image to the Uri built from filePath, so the result
        // arrives through that file rather than through the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri outUri = UriFromFileUtil.fromFile(filePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // FragmentActivity is checked first; a context of any other type starts nothing.
        if (context instanceof FragmentActivity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } else if (context instanceof Fragment) {
            ((Fragment) context).startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    /**
     * 相册功能
     */
    public static <T> void takePicture(T context) {
        // The gallery's result intent carries the chosen image's Uri in getData().
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (context instanceof FragmentActivity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_TAKE_PICTRUE);
        } else if (context instanceof Fragment) {
            ((Fragment) context).startActivityForResult(intent, REQUEST_CODE_TAKE_PICTRUE);
        }
    }

    /**
     * 裁剪
     *
     * @param temUri 需要裁剪的图片
     */
    public static <T> void takeCrop(T context, Uri temUri, String filePath) {
        // Asks for a square crop of 800x800 written to filePath, wrapped in a chooser with an
        // empty title.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(temUri, "image/*");
        // 裁剪后图片的输出位置
        Uri newUri = Uri.fromFile(new File(filePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, newUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪宽高比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        if (context instanceof FragmentActivity) {
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, ""),
                    REQUEST_CODE_TAKE_CROP);
        } else if (context instanceof Fragment) {
            ((Fragment) context).startActivityForResult(Intent.createChooser(intent, ""),
                    REQUEST_CODE_TAKE_CROP);
        }
    }
}
