/*
 * Holds the result code of a face comparison in RspCode, which is set and read as a plain string.
 */
package com.brinevik.mobile.biz.login.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * 人脸比对信息
 */
public class FaceCheckResultVo extends YTBaseVo {

    /**
     * 核对结果
     */
    private String RspCode;

    public String getRspCode() {
        return RspCode;
    }

    public void setRspCode(String rspCode) {
        RspCode = rspCode;
    }
}
