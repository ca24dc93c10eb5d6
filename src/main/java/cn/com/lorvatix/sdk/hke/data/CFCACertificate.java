/*
 * Holds one client certificate as an immutable record. A package-private Builder collects the
 * serial number, distinguished names, validity times in seconds and integer type and usage codes,
 * and build() hands the builder to the private constructor, which copies each field once. The
 * integer codes become Constants.CERT and Constants.KEY_USAGE by matching enum ordinals, so the
 * enum order in Constants is part of this contract. Getters expose the values, rebuilding each
 * date from stored milliseconds on every call and copying the content bytes out.
 */
package cn.com.lorvatix.sdk.hke.data;

import android.util.Base64;

import cn.com.lorvatix.sdk.hke.util.Constants;
import cn.com.lorvatix.sdk.hke.util.Keep;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * 客户端证书对象
 */
@Keep
public final class CFCACertificate implements Serializable {

    private static final String TAG = "CFCACertificate";
    //证书序列号
    private final String serialNumber;
    //颁发者
    private final String issuerDN;
    //有效期开始时间
    private final long notBeforeMillis;
    //有效期结束时间
    private final long notAfterMillis;
    //使用者
    private final String subjectDN;
    //使用者CN内容
    private final String subjectCN;
    //证书类型(RSA 1024/RSA 2048/SM2)
    private final Constants.CERT cert;
    //密钥用法
    private final Constants.KEY_USAGE keyUsage;
    //证书内容
    private final byte[] content;

    /**
     * 获取证书类型(RSA 1024/RSA 2048/SM2)
     */
    @Keep
    public Constants.CERT getCert() {
        return cert;
    }

    /**
     * 获取证书内容
     */
    @Keep
    public byte[] getContent() {
        // Returns a fresh copy, so changes to the returned array do not reach this object. Content
        // must have been set on the builder, otherwise content.length throws NullPointerException.
        return Arrays.copyOf(content, content.length);
    }

    /**
     * 获取证书内容(Base64表示)
     */
    @Keep
    public String getContentBase64() {
        // NO_WRAP keeps the Base64 text on one unbroken line.
        return Base64.encodeToString(content, Base64.NO_WRAP);
    }

    /**
     * 获取证书颁发者
     */
    @Keep
    public String getIssuerDN() {
        return issuerDN;
    }

    /**
     * 获取密钥用法
     */
    @Keep
    public Constants.KEY_USAGE getKeyUsage() {
        return keyUsage;
    }

    /**
     * 获取证书过期时间
     */
    @Keep
    public Date getNotAfter() {
        // A new Date is made on each call from the stored milliseconds. If notAfter was never set
        // on the builder, this is the epoch (0 ms).
        return new Date(notAfterMillis);
    }

    /**
     * 获取证书生效时间
     */
    @Keep
    public Date getNotBefore() {
        return new Date(notBeforeMillis);
    }

    /**
     * 获取证书序列号
     */
    @Keep
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 获取证书使用者CN
     */
    @Keep
    public String getSubjectCN() {
        return subjectCN;
    }

    /**
     * 获取完整证书使用者信息
     */
    @Keep
    public String getSubjectDN() {
        return subjectDN;
    }

    @Keep
    private CFCACertificate(Builder builder) {
        this.serialNumber = builder.serialNumber;
        this.issuerDN = builder.issuerDN;
        this.notBeforeMillis = builder.notBeforeMillis;
        this.notAfterMillis = builder.notAfterMillis;
        this.subjectDN = builder.subjectDN;
        this.subjectCN = builder.subjectCN;
        this.cert = builder.cert;
        this.keyUsage = builder.keyUsage;
        // The builder's array reference is kept as is; only getContent makes a copy.
        this.content = builder.content;
    }

    /**
     * Maps a native type code by ordinal: 0 gives RSA1024 and 1 gives RSA2048. Every other value,
     * such as 2, 7 or -1, falls through to SM2.
     */
    private static Constants.CERT toCert(int cert) {
        if (cert == Constants.CERT.RSA1024.ordinal()) {
            return Constants.CERT.RSA1024;
        } else if (cert == Constants.CERT.RSA2048.ordinal()) {
            return Constants.CERT.RSA2048;
        } else {
            return Constants.CERT.SM2;
        }
    }

    /**
     * Uses the same ordinal matching for key usage: 0 is USAGE_NONE, 1 is USAGE_SIGN and 2 is
     * USAGE_ENCRYPT. Any other value, such as 3 or 99, becomes USAGE_SIGN_AND_ENCRYPT.
     */
    private static Constants.KEY_USAGE toKeyUsage(int keyUsage) {
        if (keyUsage == Constants.KEY_USAGE.USAGE_NONE.ordinal()) {
            return Constants.KEY_USAGE.USAGE_NONE;
        } else if (keyUsage == Constants.KEY_USAGE.USAGE_SIGN.ordinal()) {
            return Constants.KEY_USAGE.USAGE_SIGN;
        } else if (keyUsage == Constants.KEY_USAGE.USAGE_ENCRYPT.ordinal()) {
            return Constants.KEY_USAGE.USAGE_ENCRYPT;
        } else {
            return Constants.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT;
        }
    }

    /**
     * Setters may be called in any order, and each returns the same builder. Fields never set stay
     * null or 0 in the built certificate.
     */
    @Keep
    static class Builder {

        private String serialNumber;
        private String issuerDN;
        private long notBeforeMillis;
        private long notAfterMillis;
        private String subjectDN;
        private String subjectCN;
        private Constants.CERT cert;
        private byte[] content;
        private Constants.KEY_USAGE keyUsage;

        @Keep
        CFCACertificate.Builder SN(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        @Keep
        CFCACertificate build() {
            return new CFCACertificate(this);
        }

        @Keep
        CFCACertificate.Builder certType(int certType) {
            this.cert = CFCACertificate.toCert(certType);
            return this;
        }

        @Keep
        CFCACertificate.Builder content(byte[] content) {
            this.content = content;
            return this;
        }

        @Keep
        CFCACertificate.Builder issuerDN(String issuerDN) {
            this.issuerDN = issuerDN;
            return this;
        }

        // 入参为秒, 内部以毫秒保存
        @Keep
        CFCACertificate.Builder notAfter(long notAfter) {
            this.notAfterMillis = 1000L * notAfter;
            return this;
        }

        @Keep
        CFCACertificate.Builder notBefore(long notBefore) {
            // Uses the same seconds-to-milliseconds scaling as notAfter: 86400 becomes 86400000,
            // so getNotBefore reads back the same instant.
            this.notBeforeMillis = 1000L * notBefore;
            return this;
        }

        @Keep
        CFCACertificate.Builder subjectCN(String subjectCN) {
            this.subjectCN = subjectCN;
            return this;
        }

        @Keep
        CFCACertificate.Builder subjectDN(String subjectDN) {
            this.subjectDN = subjectDN;
            return this;
        }

        @Keep
        CFCACertificate.Builder usage(int usage) {
            this.keyUsage = CFCACertificate.toKeyUsage(usage);
            return this;
        }
    }
}
