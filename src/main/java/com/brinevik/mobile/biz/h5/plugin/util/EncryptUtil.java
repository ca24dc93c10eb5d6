/*
 * Wraps AESCoder's encrypt and decrypt with one fixed key string, so callers pass only the
 * content.
 */
package com.brinevik.mobile.biz.h5.plugin.util;

import android.util.Log;

import com.secidea.helper.NativeHelper;

public class EncryptUtil {
    static {
        NativeHelper.a(EncryptUtil.class, 55);
    }

    public static String encodeAES(String content) {
        try {
            return AESCoder.a(content, "PLACEHOLDER_AES_KEY_0024");
        } catch (Exception e) {
            Log.d("EncryptUtil", e.getMessage());
            // Any failure, including null content, is logged at debug level and the input comes
            // back unchanged, so a caller may receive plain text.
            return content;
        }
    }

    public static String decodeAES(String content) {
        try {
            return AESCoder.b(content, "PLACEHOLDER_AES_KEY_0024");
        } catch (Exception e) {
            Log.d("EncryptUtil decodeAES", e.getMessage());
            return content;
        }
    }
}
