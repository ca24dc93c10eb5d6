/*
 * Supplies a per-install identifier kept in two places: a file on external storage and a private
 * SharedPreferences entry. getDeviceId caches the value in memory. getDeviceIdForUpdate reads the
 * file first, then the preferences, and copies a valid value into the other store. Only when
 * neither store holds an id that passes the remark check does it build a new 16-byte id and write
 * it to both. Every file step checks its own storage permission and quietly does nothing without
 * it, so the preferences entry may be the only copy.
 */
package com.brinevik.mobile.component.deviceid;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.security.codec.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.UUID;

/**
 * 设备标识管理类，优先存取顺序：本地文件 > sharedPreferences > 新生成
 */
class DeviceIdMgr {
   
    /**
     * 存储device id的sharedPreferences的名称
     */
    private final String prefsName = "YT_DEVICE2.SID";

    /**
     * 存储device id的文件名称
     */
    private final String fileName = "YT_DEVICE2.txt";
    /**
     * Base directory on shared external storage; the file sits at storageRoot/<application
     * id>/YT_DEVICE2.txt, so each app has its own copy.
     */
    private final String storageRoot;

    /**
     * 存储device id sharedPreferences中的key
     */
    private final String prefsKey = "YT_DEVICE_SID";

    private Context context = null;

    private String deviceId = null;// 移动设备标识

    private static DeviceIdMgr instance = null;
    private static final Object lock = new Object();

    /**
     * Private, so callers must go through instance(); the context passed the first time is kept
     * for the life of the singleton.
     */
    private DeviceIdMgr(Context context) {
        this.context = context;
        storageRoot = Environment.getExternalStorageDirectory() + "/.INSTALLATION";
    }

    /**
     * 读取手机上存储的deviceId
     * 
     * @return String 设备号
     */
    private synchronized String readDeviceId() {
        // The file wins over the preferences: a valid file copy also overwrites the preferences
        // entry, e.g. after app data was cleared but the external file remained.
        String strDeviceId = readFromFile();
        if (isValidId(strDeviceId)) {
            saveToPrefs(strDeviceId);
            return strDeviceId;
        } else { // 本地文件中的设备号不存在或被修改，则清除本地文件
            // An id that is missing or fails the check is removed so it is not read again;
            // deletion needs write permission and is skipped without it.
            deleteFile();
        }

        strDeviceId = loadFromPrefs();
        if (isValidId(strDeviceId)) {
            saveToFile(strDeviceId);
            return strDeviceId;
        }

        // An empty string tells getDeviceIdForUpdate that no stored id exists and a new one must
        // be generated.
        return "";
    }

    /**
     * 根据备注验证设备号是否合法
     * 
     * @param id String 设备号
     * @return boolean 合法"true",否则"false"
     */
    private boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        // A string that Base64-decodes must still carry a matching remark, so most edits to a
        // stored id make it fail here.
        byte[] data = Base64Util.decode(id);
        if (data == null) {
            return false;
        }

        if (!RemarkUtils.checkRemark(data)) {
            return false;
        }

        return true;
    }

    /**
     * 生成Base64编码的设备标识串，并附加备注信息组成如下形式: <br>
     * <table>
     * <tr>
     * <td>deviceId或UUID的hashCode(4byte)</td>
     * <td>随机数(4byte)</td>
     * <td>保留(4byte，全0)</td>
     * <td>备注(comment,4byte)</td>
     * </tr>
     * </table>
     * 
     * 备注信息是根据之前的字节计算出来的
     * 
     * @return String Base64编码串
     */
    private String generateDeviceId() {

        ByteArrayOutputStream remarkData = new ByteArrayOutputStream();
        byte[] sRand = null;
        byte[] sTime = null;
        // Holds the phone device id, or a random UUID string when that is unavailable; only its
        // hashCode goes into the id.
        String macAddress = getPhoneDeviceId();
        // 生成指定的字节数组
        sRand = RemarkUtils.intToBytes(macAddress.hashCode());
        // 写入内容到缓存中
        remarkData.write(sRand, 0, 4);

        // 生成随机数
        sRand = RemarkUtils.intToBytes(new Random().nextInt());
        // 写入内容到缓存中
        remarkData.write(sRand, 0, 4);

        // 保留位，全0
        sTime = new byte[]{0, 0, 0, 0};

        // 写入内容到缓存中
        remarkData.write(sTime, 0, 4);

        // 生成备注
        sRand = RemarkUtils.intToBytes(RemarkUtils.initRemark(remarkData.toByteArray()));
        // 再次写入内容到缓存中
        remarkData.write(sRand, 0, 4);

        byte[] dataResult = remarkData.toByteArray();
        String base64DeviceId = null;

        if (dataResult != null) {
            // Base64编码
            base64DeviceId = Base64Util.encode(dataResult);
        }

        return base64DeviceId;
    }

    /**
     * 保存到本地
     * 
     * @param deviceId String 设备号
     */
    private void saveToPrefs(String deviceId) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(prefsKey, deviceId);
        editor.commit();
    }

    /**
     * 获取手机的phoneDeviceId
     * 
     * @return String 设备号
     */
    private String getPhoneDeviceId() {
        String deviceId = null;

        // Without READ_PHONE_STATE, or if the device id comes back empty, a random UUID is used
        // instead, so the returned string is never empty.
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            deviceId = AndroidUtil.getDeviceId(context);
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    /**
     * 保存至文件中，如果目录不存在则先创建
     * 
     * @param deviceId String 设备号
     */
    private void saveToFile(String deviceId) {
        int hasWritePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String filePath = storageRoot + File.separator + AndroidUtil.getApplicationId(context) + File.separator
                + fileName;
        File installationFile = new File(filePath);
        // Creates the per-app directory when the file is new; an existing file is simply
        // overwritten.
        if (!installationFile.exists()) {
            installationFile.getParentFile().mkdirs();
        }

        try {
            FileOutputStream out = new FileOutputStream(installationFile);
            try {
                // Written with the platform default charset, matching the new String(bytes) used
                // by readFromFile.
                out.write(deviceId.getBytes());
            } finally {
                out.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed write deletes the file so a partial id is not found on the next read.
            if (installationFile.exists()) {
                installationFile.delete();
            }
        }
    }

    /**
     * 从sp中获取deviceId
     * 
     * @return String 设备号
     */
    private String loadFromPrefs() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(prefsKey, "");
    }

    /**
     * 从本地文件中读取device id
     * 
     * @return String 设备号
     */
    private String readFromFile() {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Null (no permission or no file) and "" (read error) both fail isValidId, which sends
        // readDeviceId on to the preferences.
        if (result != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        String filePath = storageRoot + File.separator + AndroidUtil.getApplicationId(context) + File.separator
                + fileName;
        File installationFile = new File(filePath);
        if (!installationFile.exists()) {
            return null;
        }

        String id = "";
        try {
            // 存储到文件中时采用byte编码，因此读取时同样采用相同的编码方式读取
            RandomAccessFile source = new RandomAccessFile(installationFile, "r");
            byte[] readBytes;
            try {
                readBytes = new byte[(int)source.length()];
                source.readFully(readBytes);
            } finally {
                source.close();
            }
            id = new String(readBytes);
        } catch (Exception ex) { // 可能出现读写错误
            ex.printStackTrace();
        }

        return id;
    }

    /**
     * 删除设备号文件
     */
    private void deleteFile() {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String filePath = storageRoot + File.separator + AndroidUtil.getApplicationId(context) + File.separator
                + fileName;
        File installationFile = new File(filePath);
        if (installationFile.exists()) {
            installationFile.delete();
        }
    }

    /**
     * 获取DeviceIdMgr单例
     * 
     * @param context 上下文
     * @return DeviceIdMgr 设备id管理器
     */
    public static DeviceIdMgr instance(Context context) {

        // Double-checked creation takes the lock only while no instance exists; a null context
        // before the first creation returns null, and later calls ignore the context passed.
        if (null != context && instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DeviceIdMgr(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取设备标识，如果内存中没有，则读取存储区。
     * 
     * @return String 设备号
     */
    public synchronized String getDeviceId() {
        // Storage is read only while the cached value is null.
        if (deviceId == null) {
            deviceId = getDeviceIdForUpdate();
        }
        return deviceId;
    }

    /**
     * 查找设备标识，如果标识存储区没有，则生成并写入各个存储区。
     * 
     * 后续再调用getDeviceId()直接返回之前的内存值。
     * 
     * @return String 设备号
     */
    public synchronized String getDeviceIdForUpdate() {
        // 读出设备号
        deviceId = readDeviceId();

        // readDeviceId has already copied a stored id into the other store where permissions
        // allow, so it is returned without further writes.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // 生成设备号,返回null表示生成失败
        String newDeviceId = generateDeviceId();
        // Preferences are written first because they need no permission; the file write may be
        // skipped.
        if (!TextUtils.isEmpty(newDeviceId)) {
            deviceId = newDeviceId;
            // 设备号不存在,保存本地
            saveToPrefs(deviceId);
            saveToFile(deviceId);// 保存文件
            return deviceId;
        }

        return null;
    }
}
