/*
 * Extracts zip archives into a target directory, either from a file path or from an asset. Each
 * public method opens a stream, hands it to extractEntries, which walks the entries in order, and
 * then closes the stream in finally. Any exception is logged and reported as false. With overwrite
 * false, existing entries on disk are left untouched. Every entry path is checked by isInsideDir
 * before anything is created.
 */
package com.brinevik.mobile.framework.utils;

import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip 压缩/解压工具类
 *
 */
public class ZipUtil {

    /**
     * 解压zip文件
     *
     * @param is        zip文件流
     * @param targetDir 解压后文件保存的目录
     * @param overwrite 是否覆盖已存在的文件
     * @throws IOException
     */
    private static void extractEntries(InputStream is, String targetDir, boolean overwrite)
            throws IOException {
        // A null stream returns normally, so callers still report success.
        if (is == null) {
            return;
        }
        File saveDir = new File(targetDir);
        if (!saveDir.exists()) {
            saveDir.mkdirs(); // 创建文件夹
        }
        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry ze = zis.getNextEntry();
        // One 1 MiB buffer is reused for every file entry.
        byte[] buf = new byte[1024 * 1024];
        while (ze != null) {
            if (ze.isDirectory()) {
                File file = new File(targetDir + File.separator + ze.getName());
                if ((overwrite || !file.exists()) && isInsideDir(saveDir, file)) {
                    // mkdir creates only the last level; file entries below create their own
                    // parents.
                    file.mkdir();   //创建文件目录
                }
            } else {
                File file = new File(targetDir + File.separator + ze.getName());
                if ((overwrite || !file.exists()) && isInsideDir(saveDir, file)) {
                    // Creates parents that the archive lists after its files, or never lists.
                    file.getParentFile().mkdirs();
                    file.createNewFile();  // 创建文件
                    FileOutputStream fos = new FileOutputStream(file);
                    int len = 0;
                    // ZipInputStream.read returns only the current entry's bytes and stops at the
                    // entry's end.
                    while ((len = zis.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    fos.close();
                }
            }
            ze = zis.getNextEntry();
        }
        zis.close();
    }

    /**
     * 条目路径是否位于解压目录之内（防止 ../ 路径穿越）
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The separator suffix matters: with target /data/out, entry ../x resolves to /data/x and
        // entry ../outx/a resolves to /data/outx/a. Neither starts with /data/out/, so both are
        // skipped.
        return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
    }

    /**
     * 解压指定路径的zip文件
     *
     * @param zipPath   zip文件路径
     * @param targetDir 解压后文件保存的目录
     * @param overwrite 是否覆盖已存在的文件
     * @return 是否解压成功
     */
    public static boolean unzip(String zipPath, String targetDir, boolean overwrite) {
        FileInputStream is = null;
        try {
            File zipFile = new File(zipPath);
            // A missing archive returns false without logging.
            if (!zipFile.exists()) {
                return false;
            }
            is = new FileInputStream(zipFile);
            extractEntries(is, targetDir, overwrite);
            return true;
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            // Runs on success as well, after the return value is already chosen.
            SafeCloseUtils.close(is);
        }
        return false;
    }

    /**
     * 解压安装包(assets目录)中的zip文件
     *
     * @param zipPath   zip文件路径
     * @param targetDir 解压后文件保存的目录
     * @param overwrite 是否覆盖已存在的文件
     * @return 是否解压成功
     */
    public static boolean unzipFromAssets(Context context, String zipPath, String targetDir, boolean overwrite) {
        InputStream is = null;
        try {
            is = context.getAssets().open(zipPath);
            extractEntries(is, targetDir, overwrite);
            return true;
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            SafeCloseUtils.close(is);
        }
        return false;
    }

}
