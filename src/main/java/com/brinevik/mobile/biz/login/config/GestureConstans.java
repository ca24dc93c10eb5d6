package com.brinevik.mobile.biz.login.config;

import android.content.Context;
import android.text.TextUtils;

import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

/**
 * Reports whether a gesture lock is set by reading the value stored under lock_key.
 */
public class GestureConstans {

    /**
     * 是否设置手势锁的key
     */
    private static final String GESTURE_KEY = "lock_key";

    /**
     * 判断用户是否设置了手势锁
     * @param context 上下文对象
     */
    public static boolean isGestureLockEnabled(Context context) {
        // A missing entry returns the default "", so it counts as not set; TextUtils.isEmpty
        // treats null the same way.
        return !TextUtils.isEmpty(SharedPreferenceUtil.getInfoFromShared(GESTURE_KEY, ""));
    }
}
