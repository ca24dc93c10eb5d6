/*
 * Checks that a string is non-empty and made only of ASCII digits.
 */
package com.brinevik.android.widget.keyboard.util;

/**
 * 数字串校验
 */
public final class NumberChecker {
    private NumberChecker() {
    }

    /**
     * @return 非空且只含 0-9 时为 true
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // The comparison uses the ASCII range, so signs, decimal points and non-ASCII digits
            // such as full-width ones all fail.
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
