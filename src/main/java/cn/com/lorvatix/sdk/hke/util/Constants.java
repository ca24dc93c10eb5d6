/*
 * Holds the SDK's enums and a process-wide language setting used to turn numeric error codes into
 * "code:message" text. Messages live in two SparseArrays keyed by error code and filled once by
 * the static block. describeError picks the table for the current language and falls back to the
 * defaultMessages entry whose index equals the language constant. The enum ordinals also serve as
 * the integer codes that CFCACertificate decodes.
 */
package cn.com.lorvatix.sdk.hke.util;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Constants {

    /**
     * A code present in only one table falls back to the default text whenever the other language
     * is active.
     */
    private static final SparseArray<String> zhMessages = new SparseArray<String>();
    private static final SparseArray<String> enMessages = new SparseArray<String>();

    /**
     * This is static and starts at 0, so the language is Chinese until setLanguage is called. Both
     * accessors squash it to 0 or 1.
     */
    private static int language;

    /**
     * 设置语言为简体中文(Chinese Simplified)
     */
    @Keep
    public static final int LANGUAGE_ZH_CN = 0;

    /**
     * 设置语言为英文(English language)
     */
    @Keep
    public static final int LANGUAGE_EN_US = 1;

    /**
     * 获取当前使用的语言
     * <p>
     * 返回用户当前实际使用的语言，默认为LANGUAGE_ZH_CN
     *
     * @return {@link #LANGUAGE_ZH_CN} 或 {@link #LANGUAGE_EN_US}
     */
    public static int getLanguage() {
        return language == LANGUAGE_ZH_CN ? LANGUAGE_ZH_CN : LANGUAGE_EN_US;
    }

    /**
     * 设置当前使用的语言
     *
     * @param language 语言类型({@link #LANGUAGE_ZH_CN}) or({@link #LANGUAGE_EN_US})
     */
    public static void setLanguage(int language) {
        // Any value other than LANGUAGE_ZH_CN is stored as LANGUAGE_EN_US; for example, 5 or -1
        // both select English.
        Constants.language = language == LANGUAGE_ZH_CN ? LANGUAGE_ZH_CN : LANGUAGE_EN_US;
    }

    /**
     * 获取错误码对应的错误描述信息
     *
     * @param errCode 错误码
     * @return 错误描述信息
     */
    public static String describeError(int errCode) {
        StringBuilder message = new StringBuilder();
        // Values from 0x10000000 upward are printed as lower-case hex, and smaller values and all
        // negatives in decimal: 0x100B0004 prints as 100b0004, and 42 prints as 42.
        if (errCode < 0x10000000) {
            message.append(errCode);
        } else {
            message.append(Integer.toHexString(errCode));
        }

        int language = getLanguage();
        // The fallback uses the language as a list index, so defaultMessages must keep Chinese at
        // index 0 and English at index 1. An unknown code 42 in English yields "42:Unknown error".
        String everything = language == LANGUAGE_ZH_CN ? zhMessages.get(errCode,
                defaultMessages.get(language)) : enMessages.get(errCode,
                defaultMessages.get(language));
        message.append(":").append(everything);

        return message.toString();
    }

    /**
     * 枚举-证书类型
     * <p>
     * {@link CERT#RSA1024}
     * {@link CERT#RSA2048}
     * {@link CERT#SM2}
     */
    public enum CERT {
        /**
         * RSA 1024
         */
        RSA1024,
        /**
         * RSA 2048
         */
        RSA2048,
        /**
         * SM2
         */
        SM2
    }

    /**
     * 枚举-密钥用法
     * <p>
     * {@link KEY_USAGE#USAGE_NONE}
     * {@link KEY_USAGE#USAGE_SIGN}
     * {@link KEY_USAGE#USAGE_ENCRYPT}
     * {@link KEY_USAGE#USAGE_SIGN_AND_ENCRYPT}
     */
    public enum KEY_USAGE {
        /**
         * 无用途
         */
        USAGE_NONE,
        /**
         * 签名用途
         */
        USAGE_SIGN,
        /**
         * 加密用途
         */
        USAGE_ENCRYPT,
        /**
         * 签名和加密用途
         */
        USAGE_SIGN_AND_ENCRYPT
    }

    /**
     * 枚举-摘要算法
     * {@link HASH#SHA1}
     * {@link HASH#SHA256}
     * {@link HASH#SM3}
     */
    public enum HASH {
        /**
         * SHA1摘要
         */
        SHA1,
        /**
         * SHA256摘要
         */
        SHA256,
        /**
         * SM3摘要
         */
        SM3
    }

    /**
     * 枚举-签名格式
     * {@link SIGN_FORMAT#PKCS1}
     * {@link SIGN_FORMAT#PKCS7_A}
     * {@link SIGN_FORMAT#PKCS7_D}
     */
    public enum SIGN_FORMAT {
        /**
         * PKCS1签名格式
         */
        PKCS1,
        /**
         * 普通P7原文在签名内签名格式
         */
        PKCS7_A,
        /**
         * 普通P7分离原文签名格式
         */
        PKCS7_D
    }

    /**
     * Indexed by language constant: 0 for LANGUAGE_ZH_CN and 1 for LANGUAGE_EN_US. It is
     * initialised in textual order before the static block, and describeError reads it only after
     * class initialisation has finished.
     */
    private static final List<String> defaultMessages = Collections.unmodifiableList(
            Arrays.asList(
                    "未知错误",
                    "Unknown error"
            )
    );

    static {

        // 设备保护状态改变, 需要重新激活指纹
        zhMessages.put(0x100A0002, "设备的指纹安全状态发生改变, 需要重新激活指纹");
        // SparseArray.put replaces any earlier value for the same key, so registering a code twice
        // keeps only the last text.
        enMessages.put(0x100A0002, "Device fingerprint security state had changed");

        // 指纹认证信息为空 / 指纹未开通 (FingerprintSignTask)
        zhMessages.put(0x100A0001, "指纹认证信息为空");
        enMessages.put(0x100A0001, "Fingerprint auth info is empty");
        // Each English line must use the same key as the Chinese line above it; a mismatch leaves
        // one language on the default text.
        zhMessages.put(0x100A0003, "指纹未开通");
        enMessages.put(0x100A0003, "Fingerprint is not activated");

        // 没有证书 (DownloadCertificateTask)
        zhMessages.put(0x100B1002, "证书不存在");
        enMessages.put(0x100B1002, "No certificate");

        // 用户名为空
        zhMessages.put(0x100B0001, "用户姓名为空");
        enMessages.put(0x100B0001, "Username is empty");

        // 证件号码为空
        zhMessages.put(0x100B0002, "证件号码为空");
        enMessages.put(0x100B0002, "Identity number is empty");

        // 用户标识为空
        zhMessages.put(0x100B0003, "用户标识为空");
        enMessages.put(0x100B0003, "Subscriber identity is empty");

        // 密码为空
        zhMessages.put(0x100B0004, "密码为空");
        enMessages.put(0x100B0004, "Password is empty");

        // 客户端随机数为空
        zhMessages.put(0x100B0005, "客户端随机数为空");
        enMessages.put(0x100B0005, "Client random is empty");

        // 服务器随机数签名为空
        zhMessages.put(0x100B0006, "服务器随机数签名为空");
        enMessages.put(0x100B0006, "Server random signature is empty");

        // 设备ID为空
        zhMessages.put(0x100B0007, "设备ID为空");
        enMessages.put(0x100B0007, "Device id is empty");

        // 设备ID签名为空
        zhMessages.put(0x100B0008, "设备ID签名为空");
        enMessages.put(0x100B0008, "Device id signature is empty");

        // 签名原文为空
        zhMessages.put(0x100B0009, "签名原文为空");
        enMessages.put(0x100B0009, "Business text is empty");

        // 签名原文的签名为空
        zhMessages.put(0x100B000A, "签名原文的签名为空");
        enMessages.put(0x100B000A, "Business text signature is empty");

        // 加密密钥为空
        zhMessages.put(0x100B000B, "加密密钥为空");
        enMessages.put(0x100B000B, "Encrypted key is empty");

        // 指纹签名对象为空
        zhMessages.put(0x100B000C, "指纹签名对象为空");
        enMessages.put(0x100B000C, "Signature object is empty");

        // 旧密码为空
        zhMessages.put(0x100B000D, "旧密码为空");
        enMessages.put(0x100B000D, "Old encrypted password is empty");

        // 旧客户端随机数为空
        zhMessages.put(0x100B000E, "旧客户端随机数为空");
        enMessages.put(0x100B000E, "Old encrypted client random is empty");

        // 新密码为空
        zhMessages.put(0x100B000F, "新密码为空");
        enMessages.put(0x100B000F, "New encrypted password is empty");

        // 新客户端随机数为空
        zhMessages.put(0x100B0010, "新客户端随机数为空");
        enMessages.put(0x100B0010, "New encrypted client random is empty");

        // 短信验证码为空
        zhMessages.put(0x100B0011, "短信验证码为空");
        enMessages.put(0x100B0011, "Sms code is empty");
    }
}
