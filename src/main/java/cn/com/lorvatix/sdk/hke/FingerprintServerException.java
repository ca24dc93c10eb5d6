/*
 * Exception for a fingerprint state the server rejects, with the fixed CODE and a caller-given
 * message.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.Keep;

/**
 * 服务端指纹状态错误
 */
@Keep
public class FingerprintServerException extends HKEException {
    public static final int CODE = 823192;

    public FingerprintServerException(String message) {
        super(CODE, message);
    }
}
