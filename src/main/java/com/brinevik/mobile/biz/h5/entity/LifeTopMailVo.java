/*
 * Value object carrying two strings, SIGN and Uid, through plain accessors.
 */
package com.brinevik.mobile.biz.h5.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class LifeTopMailVo extends YTBaseVo {

    String SIGN, Uid;

    public String getSIGN() {
        return SIGN;
    }

    public String getUid() {
        return Uid;
    }

    public void setSIGN(String SIGN) {
        this.SIGN = SIGN;
    }

    /**
     * The parameter differs from the field only in case, which is why no this qualifier is needed
     * here.
     */
    public void setUid(String uid) {
        Uid = uid;
    }
}
