package com.brinevik.mobile.security.codec;

import android.util.Base64;

/**
 * Base64 编解码（编码结果不换行）
 */
public class Base64Util {

    private Base64Util() {
    }

    /**
     * 编码
     *
     * @return Base64 字符串，data 为 null 时返回 null
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 解码（忽略换行等空白）
     *
     * @return 原始数据，str 为 null 或不是合法 Base64 时返回 null
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        try {
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
