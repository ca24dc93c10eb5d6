package com.brinevik.mobile.security.codec;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制字符串
 */
public class Md5Util {

    /**
     * 字符串（UTF-8）的 MD5
     *
     * @return 摘要，str 为 null 时返回 null
     */
    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        try {
            return encode(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return encode(str.getBytes());
        }
    }

    /**
     * 字节数组的 MD5
     *
     * @return 摘要，data 为 null 时返回 null
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return encode(data, 0, data.length);
    }

    /**
     * 字节数组中 [offset, offset + len) 部分的 MD5
     *
     * @return 摘要，data 为 null 时返回 null
     */
    public static String encode(byte[] data, int offset, int len) {
        if (data == null) {
            return null;
        }
        MessageDigest digest = newDigest();
        digest.update(data, offset, len);
        return HexUtil.encode(digest.digest());
    }

    /**
     * 文件内容的 MD5
     *
     * @return 摘要，文件不存在或读取失败时返回 null
     */
    public static String fileMd5(String filePath) {
        if (filePath == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = newDigest();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return HexUtil.encode(digest.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
