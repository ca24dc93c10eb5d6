/*
 * Checked exception that carries an integer error code beside the message; subclasses fix the code
 * for specific failures.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.Keep;

/**
 * SDK操作失败: 错误码和错误描述
 */
@Keep
public class HKEException extends Exception {
    private final int code;

    public HKEException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
