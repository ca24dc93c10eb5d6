/*
 * Returns a per-installation identifier that is kept in a static cache, in private
 * SharedPreferences and in a file under a hidden external-storage directory named after the
 * application id. id() checks these sources in that order. When preferences hold a value it
 * rewrites the file. When a file exists it copies the file's value into preferences. When neither
 * exists it generates a value and stores it in both. id() is synchronized, so concurrent first
 * calls cannot each generate a different value.
 */
package com.brinevik.mobile.framework.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 安装工具
 */
class Installation {

    /**
     * Evaluated once when the class initializes; the leading dot makes the directory hidden on
     * most file browsers.
     */
    private static final String installationDir = Environment.getExternalStorageDirectory()
            + "/.INSTALLATION";

    /**
     * 加载SharedPreferences中存储的设备序列
     */
    private static String loadStoredId(Context context) {
        // Mode 0 is MODE_PRIVATE; the same file name and key are used by storeId.
        SharedPreferences prefs = context.getSharedPreferences("YT_DEVICE.SP", 0);
        // A missing key yields an empty string, which id() treats as no stored value.
        String deviceID = prefs.getString("YT_DEVICE_SID", "");
        return deviceID;
    }

    /**
     * 读文件获取设备序列
     *
     * @param installation 保存序列号的文件
     */
    private static String readIdFile(Context context, File installation) {
        // Without read permission an existing file reads as empty, so id() returns empty and
        // retries on the next call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String id = "";
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            // Decoded with the platform default charset, matching the getBytes call in
            // writeIdFile.
            id = new String(bytes);
        } catch (IOException e) {
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                }
            }
        }
        return id;
    }

    /**
     * 将序列号写入文件
     *
     * @param installation 保存序列号的文件
     */
    private static void writeIdFile(Context context, File installation, String id) {
        // Without write permission the value lives only in preferences and the cache.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Replaces any existing file content.
            FileOutputStream out = new FileOutputStream(installation);
            out.write(id.getBytes());
            out.close();
        } catch (IOException e) {
        }
    }

    /**
     * 记录设备序列到SharedPreferences
     */
    private static void storeId(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YT_DEVICE.SP", 0).edit();
        // commit writes synchronously, so the value is persisted before id() returns.
        editor.putString("YT_DEVICE_SID", id).commit();
    }

    /**
     * 获取文件对象
     */
    private static File getIdFile(Context context) {
        // One subdirectory per application id keeps separate apps from sharing a file.
        String dir = installationDir + File.separator
                + AndroidUtil.getApplicationId(context);
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            // Creates missing parents so a later writeIdFile can open the file.
            fileDir.mkdirs();
        }
        return new File(dir, "YT_DEVICE.SID");
    }

    /**
     * 生成设备序列号
     */
    private static String generateId(Context context) {
        String deviceId = null;
        // The device id is used only with READ_PHONE_STATE granted; a null or empty result falls
        // back to a random UUID.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            deviceId = AndroidUtil.getDeviceId(context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    private static String cachedId;

    /**
     * 获取设备序列号
     * 优先级：
     * 1.SharedPreferences中获取；
     * 2.指定file下获取；
     * 3.新生成UUID
     */
    public synchronized static String id(Context context) {
        File installation;
        // Once the cache is non-empty, later calls return it without touching storage.
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = loadStoredId(context);
            if (TextUtils.isEmpty(cachedId)) {
                installation = getIdFile(context);
                if (installation.exists()) {
                    cachedId = readIdFile(context, installation);
                    if (!TextUtils.isEmpty(cachedId)) {
                        storeId(context, cachedId);
                    }
                } else {
                    cachedId = generateId(context);
                    storeId(context, cachedId);
                    writeIdFile(context, installation, cachedId);
                }
            } else {
                // Restores the file from preferences, for example after external storage was
                // cleared.
                installation = getIdFile(context);
                writeIdFile(context, installation, cachedId);
            }
        }
        return cachedId;
    }
}
