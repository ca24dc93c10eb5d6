/*
 * Exception for a local fingerprint key that can no longer be used; its code is fixed and its
 * message is looked up from that code.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.Constants;
import cn.com.lorvatix.sdk.hke.util.Keep;

/**
 * 本机指纹密钥不可用(已删除或安全状态改变)
 */
@Keep
public class FingerprintSecurityException extends HKEException {
    public FingerprintSecurityException() {
        super(0x100A0002, Constants.describeError(0x100A0002));
    }
}
