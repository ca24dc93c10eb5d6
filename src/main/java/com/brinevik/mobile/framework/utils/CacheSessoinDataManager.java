/*
 * Two string key-value stores for page data. "Save" entries go through SharedPreferenceUtil and
 * outlive the process, while "session" entries live in a static map shared by the whole process
 * and vanish when it ends. In both stores, writing null deletes the key, so a later read returns
 * null just as it does for a key never written.
 */
package com.brinevik.mobile.framework.utils;

import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 数据缓存：
 * save 数据持久保存在 SharedPreferences（{@link SharedPreferenceUtil}）中；
 * session 数据只保存在内存中，进程结束即失效。
 */
public class CacheSessoinDataManager {

    /**
     * Every read and write locks this map, because a plain HashMap does not tolerate concurrent
     * modification.
     */
    private static final Map<String, String> sessionData = new HashMap<>();

    private CacheSessoinDataManager() {
    }

    /**
     * 读取持久数据，不存在时返回 null
     */
    public static String getSaveData(String key) {
        // The (String) cast selects the String overload of getInfoFromShared, so null is the
        // default value.
        return SharedPreferenceUtil.getInfoFromShared(key, (String) null);
    }

    /**
     * 保存持久数据，value 为 null 时删除该键
     */
    public static void setSaveData(String key, String value) {
        if (value == null) {
            SharedPreferenceUtil.removeData(key);
        } else {
            SharedPreferenceUtil.setInfoToShared(key, value);
        }
    }

    /**
     * 读取会话数据，不存在时返回 null
     */
    public static String getSessionData(String key) {
        synchronized (sessionData) {
            return sessionData.get(key);
        }
    }

    /**
     * 保存会话数据，value 为 null 时删除该键
     */
    public static void setSessioneData(String key, String value) {
        synchronized (sessionData) {
            if (value == null) {
                sessionData.remove(key);
            } else {
                sessionData.put(key, value);
            }
        }
    }
}
