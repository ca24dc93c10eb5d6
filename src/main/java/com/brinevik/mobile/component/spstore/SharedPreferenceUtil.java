/*
 * Static helpers over one private SharedPreferences file, fetched anew from the application
 * context on each call. Every method first checks for a missing application or a null key, then
 * returns the default or does nothing. Reads go through getAll so a value stored under another
 * type is converted instead of failing.
 */
package com.brinevik.mobile.component.spstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinevik.mobile.framework.app.application.YTBaseApplication;

/**
 * SharedPreferences 存储工具。
 * <br/>
 * 全部数据存于同一个文件 {@link #PREFS_NAME}，上下文取自 {@link YTBaseApplication#getInstance()}；
 * 应用尚未创建时读取返回默认值，写入被忽略。
 */
public class SharedPreferenceUtil {

    /**
     * 存储文件名
     */
    private static final String PREFS_NAME = "YT_SHARED_PREFERENCE";

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private SharedPreferenceUtil() {
    }

    /**
     * Returns null when YTBaseApplication.getInstance() is null; every caller tests for that
     * before use.
     */
    private static SharedPreferences getPreferences() {
        Context context = YTBaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串，不存在时返回空串
     */
    public static String getInfoFromShared(String key) {
        return getInfoFromShared(key, "");
    }

    /**
     * 读取字符串
     *
     * @param defValue 不存在时的默认值（可为 null）
     */
    public static String getInfoFromShared(String key, String defValue) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null || key == null) {
            return defValue;
        }
        // Reading from getAll avoids the ClassCastException that getString throws when the key
        // holds another type.
        Object value = prefs.getAll().get(key);
        if (value == null) {
            return defValue;
        }
        // A value stored as another type (for example a boolean) is read as its text.
        return String.valueOf(value);
    }

    /**
     * 读取布尔值
     *
     * @param defValue 不存在时的默认值
     */
    public static boolean getInfoFromShared(String key, boolean defValue) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null || key == null) {
            return defValue;
        }
        Object value = prefs.getAll().get(key);
        // Traced cases: a stored Boolean true returns true; a stored " y " trims to "y" and
        // returns true; "yes" or "0" returns false; an empty or blank string, an int, or a missing
        // key returns defValue.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Text flags written through the String setter: "true"/"Y"/"1" count as true.
            String text = ((String) value).trim();
            if (text.length() == 0) {
                return defValue;
            }
            return "true".equalsIgnoreCase(text) || "Y".equalsIgnoreCase(text) || "1".equals(text);
        }
        return defValue;
    }

    /**
     * 保存字符串（同步写入）
     */
    public static void setInfoToShared(String key, String value) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null || key == null) {
            return;
        }
        // commit writes on the calling thread and returns only after the change is stored.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * 保存布尔值（同步写入）
     */
    public static void setInfoToShared(String key, boolean value) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null || key == null) {
            return;
        }
        // Same synchronous commit as the String setter; a key that held a String now holds a
        // Boolean.
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * 删除指定键（同步写入）
     */
    public static void removeData(String key) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null || key == null) {
            return;
        }
        // Removing an absent key leaves the file unchanged.
        prefs.edit().remove(key).commit();
    }
}
