/*
 * Checks that a string is non-empty and made only of the ASCII digits 0 to 9; signs, spaces and
 * other Unicode digits fail.
 */
package com.brinevik.mobile.framework.utils.validate;

/**
 * 输入校验工具
 */
public class ValidateTools {

    private ValidateTools() {
    }

    /**
     * 是否非空且只含数字 0-9
     */
    public static boolean isNumOnly(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
