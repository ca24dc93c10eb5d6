/*
 * Value object pairing a customer mobile number with a SIGN string; the accessors store and return
 * both unchanged, with no format or signature check.
 */
package com.brinevik.mobile.biz.h5.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class SyncInfoVo extends YTBaseVo {
    private String CUST_MOBILE;
    private String SIGN;

    public String getCUST_MOBILE() {
        return CUST_MOBILE;
    }

    public String getSIGN() {
        return SIGN;
    }

    public void setCUST_MOBILE(String CUST_MOBILE) {
        this.CUST_MOBILE = CUST_MOBILE;
    }

    public void setSIGN(String SIGN) {
        this.SIGN = SIGN;
    }
}
