/* Stand-in for the camera driver behind the zxing capture screen (no camera under the host):
 * the "camera" films one image file, the file named by the system property "camera.frame"
 * (default: <external storage>/DCIM/camera_frame.png). Each preview frame is that image as it is
 * on disk now; with no file there is nothing in front of the lens (no frame). The torch is a flag. */
package com.brinevik.mobile.component.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class CameraManager {
    private final Context context;
    private boolean open;
    private boolean torch;

    public CameraManager(Context context) {
        this.context = context;
    }

    private static File frameFile() {
        String path = System.getProperty("camera.frame");
        return path != null ? new File(path) : new File(Environment.getExternalStorageDirectory(), "DCIM/camera_frame.png");
    }

    public boolean openDriver() {
        open = true;
        return true;
    }

    public boolean isOpen() {
        return open;
    }

    public void closeDriver() {
        open = false;
        torch = false;
    }

    /** The current preview frame, or null when the camera is closed or films nothing. */
    public Bitmap takeFrame() {
        File file = frameFile();
        return open && file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void setTorch(boolean on) {
        torch = open && on;
    }

    public boolean isTorchOn() {
        return torch;
    }
}
