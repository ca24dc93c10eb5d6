/*
 * Runs a camera scan loop on the main thread. onResume opens a new CameraManager and posts
 * decodeFrame, which takes a frame, tries to decode it, and then either reports the result and
 * stops or reposts itself after FRAME_INTERVAL. The previewing flag and the queued callback form
 * the loop state; onPause clears both and closes the camera, and restartPreviewAfterDelay restarts
 * them. One MultiFormatReader, configured in the constructor, decodes both camera frames and
 * images passed to qrCodeDecoder.
 */
package com.brinevik.mobile.component.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.brinevik.mobile.component.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码基类：打开相机预览，逐帧用 zxing 解码，解出结果交给 {@link #feedbackScanResult(Result)}。
 * 相册图片经 {@link #qrCodeDecoder(Bitmap)} 解码，解不出时 {@link #feedbackScanFail(String)}。
 */
public abstract class YTCaptureActivity extends Activity {

    /** 预览时两次取帧的间隔（毫秒） */
    private static final long FRAME_INTERVAL = 500L;

    /**
     * Bound to the main looper, so each frame is taken and decoded on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private CameraManager cameraManager;
    /**
     * True only while the loop should run; decodeFrame checks it first, so a callback that is
     * still queued does nothing.
     */
    private boolean previewing;

    private final Runnable decodeFrame = new Runnable() {
        @Override
        public void run() {
            if (!previewing || cameraManager == null) {
                return;
            }
            // A null frame counts as no result, and the loop tries again after the interval.
            Bitmap frame = cameraManager.takeFrame();
            Result result = frame == null ? null : decode(frame);
            if (result != null) {
                // 解出结果后停止取帧，由子类处理；需要继续扫时调用 restartPreviewAfterDelay
                previewing = false;
                ViewfinderView viewfinder = getViewfinderView();
                if (viewfinder != null) {
                    viewfinder.drawResultBitmap(frame);
                }
                feedbackScanResult(result);
            } else {
                handler.postDelayed(this, FRAME_INTERVAL);
            }
        }
    };

    public YTCaptureActivity() {
        // Hints limit decoding to four formats and read text as UTF-8; TRY_HARDER spends more time
        // on each image.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128,
                BarcodeFormat.EAN_13, BarcodeFormat.DATA_MATRIX));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /** 解码失败的提示 */
    protected abstract void feedbackScanFail(String msg);

    /** 解码成功的结果 */
    protected abstract void feedbackScanResult(Result rawResult);

    protected abstract SurfaceView getPreviewView();

    protected abstract ViewfinderView getViewfinderView();

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is made on each resume, matching closeDriver in onPause; if the
        // camera fails to open, no decoding is scheduled and the subclass gets the fail message.
        cameraManager = new CameraManager(getApplicationContext());
        if (cameraManager.openDriver()) {
            startPreview(0);
        } else {
            feedbackScanFail("相机打开失败，请检查相机权限");
        }
        ViewfinderView viewfinder = getViewfinderView();
        if (viewfinder != null) {
            viewfinder.drawViewfinder();
        }
    }

    @Override
    protected void onPause() {
        // The flag and the queued callback are cleared before the camera is closed, so no frame is
        // requested from a closed driver.
        previewing = false;
        handler.removeCallbacks(decodeFrame);
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        super.onPause();
    }

    /** 延时后重新开始预览解码（如错误提示关闭后继续扫码） */
    public void restartPreviewAfterDelay(long delayMS) {
        ViewfinderView viewfinder = getViewfinderView();
        if (viewfinder != null) {
            viewfinder.drawViewfinder();
        }
        startPreview(delayMS);
    }

    private void startPreview(long delayMS) {
        handler.removeCallbacks(decodeFrame);
        // removeCallbacks first keeps at most one decodeFrame queued; the loop starts only when
        // the camera reports open.
        previewing = cameraManager != null && cameraManager.isOpen();
        if (previewing) {
            handler.postDelayed(decodeFrame, delayMS);
        }
    }

    /** 解码一张图片（相册选取）中的二维码 */
    public void qrCodeDecoder(Bitmap bitmap) {
        // A null bitmap or one without a code gives the fail message; a hit stops the camera loop
        // in the same way as a frame result.
        Result result = bitmap == null ? null : decode(bitmap);
        if (result == null) {
            feedbackScanFail("未发现二维码");
        } else {
            previewing = false;
            handler.removeCallbacks(decodeFrame);
            feedbackScanResult(result);
        }
    }

    private Result decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a 1000x1000 image needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // decodeWithState reuses the hints set in the constructor; the reset in finally runs
            // after every attempt, hit or miss.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
