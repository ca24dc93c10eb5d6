/*
 * Shows toasts through one shared Toast. Every public method goes through show, which drops a null
 * context or empty text and switches to the application context when there is one. It then runs
 * showOnMain directly on the main thread, or posts it through a lazily created main-looper Handler
 * from any other thread. showOnMain cancels the previous toast before making and showing the new
 * one, so a new message replaces one still on screen.
 */
package com.brinevik.mobile.ytui.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 提示工具。
 * <br/>
 * 新提示会取消仍在显示的上一条；可在任意线程调用，非主线程时转到主线程显示。空消息不显示。
 */
public class ToastTools {

    /**
     * The last toast shown; it is read and replaced only inside showOnMain, which runs on the main
     * thread.
     */
    private static Toast currentToast;

    /**
     * Created on the first call from a background thread and reused after that.
     */
    private static Handler mainHandler;

    private ToastTools() {
    }

    /**
     * 短时提示
     */
    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 短时提示
     *
     * @param resId 字符串资源 id
     */
    public static void showShort(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resource is turned into text here, on the calling thread, before the empty check in
        // show.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 长时提示
     */
    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * 提示（短时）
     */
    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, final CharSequence message, final int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The posted Runnable keeps the application context rather than the caller's context; the
        // given context is the fallback when it returns null.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMain(appContext, message, duration);
            return;
        }
        // The lock makes the null check and the creation one step, so concurrent background
        // callers share a single handler.
        synchronized (ToastTools.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showOnMain(appContext, message, duration);
            }
        });
    }

    private static void showOnMain(Context context, CharSequence message, int duration) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, message, duration);
        currentToast.show();
    }
}
