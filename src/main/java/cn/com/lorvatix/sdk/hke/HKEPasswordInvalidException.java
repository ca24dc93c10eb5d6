/*
 * Password failure exception with the fixed base code and a retry count that is set after
 * construction. The count reads 0 until setLeftPasswordRetryTime is called.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.Keep;

/**
 * 密码错误, 带剩余重试次数
 */
@Keep
public class HKEPasswordInvalidException extends HKEException {
    /** 密码错误码的基数, 余数为剩余重试次数 */
    public static final int CODE = 8000;

    private int leftPasswordRetryTime;

    public HKEPasswordInvalidException(String message) {
        super(CODE, message);
    }

    public void setLeftPasswordRetryTime(int leftPasswordRetryTime) {
        this.leftPasswordRetryTime = leftPasswordRetryTime;
    }

    public int getLeftPasswordRetryTime() {
        return leftPasswordRetryTime;
    }
}
