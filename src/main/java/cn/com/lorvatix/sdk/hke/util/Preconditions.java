/*
 * Throws HKEException when a check fails, with its message from Constants.describeError in the
 * current language, for example "100b0004:Password is empty" in English. orEmpty turns null into
 * an empty string.
 */
package cn.com.lorvatix.sdk.hke.util;

import cn.com.lorvatix.sdk.hke.HKEException;

public class Preconditions {

    public static void requireTrue(boolean condition, int errCode) throws HKEException {
        if (!condition) {
            String errMsg = Constants.describeError(errCode);
            throw new HKEException(errCode, errMsg);
        }
    }

    public static <T> void requireNonNull(T reference, int errCode) throws HKEException {
        if (reference == null) {
            String errMsg = Constants.describeError(errCode);
            throw new HKEException(errCode, errMsg);
        }
    }

    public static String orEmpty(String string) {
        if(string != null) {
            return string;
        }else {
            return "";
        }
    }
}
