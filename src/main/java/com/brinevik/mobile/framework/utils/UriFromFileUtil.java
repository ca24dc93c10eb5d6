package com.brinevik.mobile.framework.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.brinevik.mobile.framework.app.application.YTBaseApplication;

import java.io.File;

/**
 * 文件路径转 Uri：Android 7.0 及以上经 {@link YTFileProvider}（authority 为 包名 + ".fileprovider"）
 * 生成 content:// Uri，清单中未声明该 provider 或文件不在其路径内时退回 file:// Uri。
 */
public class UriFromFileUtil {

    private UriFromFileUtil() {
    }

    public static Uri fromFile(String filePath) {
        File file = new File(filePath);
        Context context = YTBaseApplication.getInstance();
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return YTFileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                // 未配置 FileProvider，使用 file:// Uri
            }
        }
        return Uri.fromFile(file);
    }
}
