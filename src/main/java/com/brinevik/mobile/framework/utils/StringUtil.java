/*
 * String helpers for empty and blank checks, plus lenient int parsing that trims the input and
 * returns a default instead of throwing.
 */
package com.brinevik.mobile.framework.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * 是否为 null 或空串
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为 null、空串或只含空白字符
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 转换为整数，无法转换时返回 0
     */
    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    /**
     * 转换为整数（忽略首尾空白）
     *
     * @param defValue 无法转换时的返回值
     */
    public static int parseInt(String str, int defValue) {
        // Null and all-whitespace input return the default without attempting a parse.
        if (isBlank(str)) {
            return defValue;
        }
        try {
            // Trimming makes " 42 " parse as 42. Input such as "4 2", "abc" or a value beyond int
            // range throws NumberFormatException and gives defValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
