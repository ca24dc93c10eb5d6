/*
 * Builds a view Intent for a local file. openFile first checks that the path names an existing
 * regular file and turns it into a Uri through UriFromFileUtil. It then labels the Intent with a
 * MIME type that getMimeType picks from the extension: first the fixed table, then the platform's
 * MimeTypeMap, and the wildcard type when neither knows it.
 */
package com.brinevik.mobile.framework.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 生成打开本地文件的 Intent（按扩展名确定 MIME 类型）
 */
public class OpenFileUtil {

    /**
     * Extension-to-MIME table, filled once in the static block and only read afterwards. Keys are
     * lower case because getMimeType lowercases the extension before the lookup.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("apk", "application/vnd.android.package-archive");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("htm", "text/html");
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("chm", "application/x-chm");
        MIME_TYPES.put("zip", "application/zip");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("wav", "audio/x-wav");
        MIME_TYPES.put("amr", "audio/amr");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
    }

    private OpenFileUtil() {
    }

    /**
     * 打开文件的 Intent
     *
     * @param filePath 文件路径
     * @return Intent，文件不存在时返回 null
     */
    public static Intent openFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        Uri uri = UriFromFileUtil.fromFile(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        return intent;
    }

    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // No dot, or a trailing dot as in "report.", leaves no extension, so the wildcard type is
        // used.
        if (dot < 0 || dot == fileName.length() - 1) {
            return "*/*";
        }
        // Locale.US keeps lowercasing independent of the device locale; for "Photo.JPG" the key
        // becomes "jpg" and yields image/jpeg.
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
        String type = MIME_TYPES.get(ext);
        if (type == null) {
            // Extensions missing from the table are looked up in the platform table, which may
            // also return null.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type == null ? "*/*" : type;
    }
}
