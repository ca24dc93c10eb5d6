/* Stand-in for ShareSDK (MobTech; vendor Maven only): the members the app calls. It shares nowhere but checks what would be shared and reports the share done, or the error, to the callback. */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * One-key share: with a platform set it shares there at once; otherwise it shows the platform
 * list and shares to the one picked (Back cancels). A share needs text, an image or a link; an
 * image path must name an existing file; Weibo needs text. The callback hears on the main thread.
 */
public class OnekeyShare {
    static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};

    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setImageData(Bitmap imageData) {
        params.put("imageData", imageData);
    }

    public void show(Context context) {
        if (platform != null) {
            share(platform);
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(PLATFORMS, (dialog, which) -> share(PLATFORMS[which]))
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancel(new Platform("OnekeyShare"), Platform.ACTION_SHARE);
                    }
                })
                .show();
    }

    private static boolean blank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    private void share(String name) {
        final Platform target = new Platform(name);
        Throwable error = null;
        Object imagePath = params.get("imagePath");
        if (!blank(imagePath) && !new File(imagePath.toString()).isFile()) {
            error = new FileNotFoundException(imagePath.toString());
        } else if (blank(params.get("text")) && blank(params.get("title")) && blank(imagePath)
                && blank(params.get("imageUrl")) && params.get("imageData") == null && blank(params.get("url"))) {
            error = new IllegalArgumentException("nothing to share");
        } else if ("SinaWeibo".equals(name) && blank(params.get("text")) && blank(params.get("title"))) {
            error = new IllegalArgumentException("weibo needs text");
        }
        final Throwable failure = error;
        final HashMap<String, Object> res = new HashMap<>(params);
        res.put("platform", name);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (failure != null) {
                callback.onError(target, Platform.ACTION_SHARE, failure);
            } else {
                callback.onComplete(target, Platform.ACTION_SHARE, res);
            }
        });
    }
}
