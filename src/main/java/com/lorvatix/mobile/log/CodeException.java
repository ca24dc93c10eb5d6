package com.lorvatix.mobile.log;

/**
 * Error with a numeric code, e.g. 537071617 for input shorter than the minimum length.
 */
public class CodeException extends Exception {
    private final int code;

    public CodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
