/*
 * Builds and checks the 4-byte remark that ends each device id: the remark is the hashCode of the
 * MD5 digest string of the bytes before it, stored big-endian.
 */
package com.brinevik.mobile.component.deviceid;

import android.text.TextUtils;

import com.brinevik.mobile.security.codec.Md5Util;

class RemarkUtils {

    /**
     * 将4字节数据转成成int数字
     * 
     * @param data byte[]
     * @param offset int 偏移量
     * @param alen 长度
     * @return int
     */
    private static int bytesToInt(byte[] data, int offset, int alen) {
        int value = 0;

        for (int i = 0; i < alen; i++) {
            // The first byte lands in the highest position. Masking with 0xff stops sign
            // extension, so byte 0x80 contributes 128 at its position rather than setting all the
            // high bits; {1,2,3,4} gives 0x01020304.
            value |= (data[offset + i] & 0x00ff) << (8 * (alen - 1 - i));
        }

        return value;
    }

    /**
     * 根据备注验证设备号是否合法
     * 
     * @param data byte[]
     * @return boolean 合法"true",否则"false"
     */
    public static boolean checkRemark(byte[] data) {
        boolean pass = false;

        if ((data == null) || (data.length < 4)) {
            return false;
        }

        int cmt;

        // Reads the trailing 4 bytes as the stored remark and recomputes the remark over all bytes
        // before them.
        cmt = bytesToInt(data, data.length - 4, 4);

        String dgst = Md5Util.encode(data, 0, data.length - 4);
        int chs = 0;
        if (!TextUtils.isEmpty(dgst)) {
            chs = dgst.hashCode();
        }
        pass = (cmt == chs);

        return pass;
    }

    /**
     * 获取备注信息，其备注为传入数据MD5摘要的hashCode值
     * 
     * @param data byte[]
     * @return int
     */
    public static int initRemark(byte[] data) {
        String dgst = Md5Util.encode(data);
        if (!TextUtils.isEmpty(dgst)) {
            return dgst.hashCode();
        } else return 0;
    }

    /**
     * 将int数字转成长度为4的byte数组
     * 
     * @param i int
     * @return byte[]
     */
    public static byte[] intToBytes(int i) {

        byte[] targets = new byte[4];
        // Big-endian, the inverse of bytesToInt: 0x01020304 becomes {1,2,3,4}.
        targets[0] = (byte)(i >> 24 & 0xFF);
        targets[1] = (byte)(i >> 16 & 0xFF);
        targets[2] = (byte)(i >> 8 & 0xFF);
        targets[3] = (byte)(i & 0xFF);
        return targets;
    }

}
