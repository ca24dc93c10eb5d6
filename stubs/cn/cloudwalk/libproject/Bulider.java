package cn.cloudwalk.libproject;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.cloudwalk.libproject.callback.FrontDetectCallback;
import cn.cloudwalk.libproject.callback.FrontLiveCallback;

import java.util.ArrayList;

/**
 * Stand-in for the CloudWalk liveness SDK's builder (not served; shrunk member names as the
 * callers use them). The licence check stays in force and this stand-in refuses every licence:
 * starting the detection reports code 720 (licence refused) to the detection callback, so no
 * camera screen opens and no face image (r) is ever produced. a(Application, ...) is the SDK's
 * result report, which records nothing here.
 */
public class Bulider {
    /** 授权码 */
    public static String p;
    /** 最佳人脸图 */
    public static byte[] r;
    /** 默认的检测参数 */
    public static int e = 0;
    /** 授权失败 */
    public static final int LICENSE_REFUSED = 720;

    private String license;
    private FrontLiveCallback liveCallback;
    private FrontDetectCallback detectCallback;

    public Bulider a(String license) {
        this.license = license;
        return this;
    }

    public Bulider a(FrontLiveCallback callback) {
        this.liveCallback = callback;
        return this;
    }

    public Bulider a(FrontDetectCallback callback) {
        this.detectCallback = callback;
        return this;
    }

    public Bulider a(boolean flag) {
        return this;
    }

    public Bulider b(boolean flag) {
        return this;
    }

    public Bulider c(boolean flag) {
        return this;
    }

    public Bulider b(String publicKey) {
        return this;
    }

    public Bulider a(ArrayList<Integer> actions, int count, boolean random, boolean b, int mode) {
        return this;
    }

    public Bulider a(int timeout) {
        return this;
    }

    public void a(Activity activity, Class<?> screen) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (detectCallback != null) {
                    detectCallback.a(LICENSE_REFUSED);
                }
            }
        });
    }

    public void a(Application application, int result, double score, String s1, String s2) {
    }
}
