/*
 * File helpers that report failure through return values (false, null or doing nothing) instead of
 * exceptions. getDiskCachePath picks a cache directory, and deleteFiles empties a tree through a
 * depth-first deleteRecursively. createFile creates parent directories first, and getFileByte
 * reads a whole file into memory.
 */
package com.brinevik.mobile.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 缓存目录路径：外部存储可用时为应用外部缓存目录，否则为内部缓存目录
     */
    public static String getDiskCachePath(Context context) {
        File dir = null;
        // The external cache is tried when storage is mounted or not removable; if
        // getExternalCacheDir still returns null, the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * 删除目录下的全部文件与子目录（保留目录本身）；path 为文件时删除该文件
     */
    public static void deleteFiles(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error or when permission is missing, and then nothing
        // is deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursively(child);
        }
    }

    private static void deleteRecursively(File file) {
        // Children are deleted first because a directory can be deleted only once it is empty;
        // failed deletions are ignored and leave partial contents behind.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 创建文件（含上级目录）
     *
     * @return 文件已存在或创建成功时返回 true
     */
    public static boolean createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            // An existing directory at the path returns false because it is not a file.
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If mkdirs fails, createNewFile then throws IOException and false is returned.
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 读取文件全部内容
     *
     * @return 文件内容，文件不存在或读取失败时返回 null
     */
    public static byte[] getFileByte(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The initial capacity is the file length, with a minimum of 32 bytes, so most files
            // fit without the buffer growing; the loop still reads to end of stream whatever the
            // length said.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // The finally block closes the input stream on success and on failure.
            SafeCloseUtils.close(in);
        }
    }

    /**
     * 路径是否指向一个已存在的文件
     */
    public static boolean isFileExist2(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }
}
