/*
 * Holds five string fields, each with a getter and setter that store and return the value
 * unchanged, null included. Nothing here validates, converts or links the fields.
 */
package com.brinevik.mobile.biz.login.entity.user;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * 描    述: Key值VO
 */
public class UserKeyInfoVo extends YTBaseVo {

    private String CUST_NO;
    private String INCORP_NO;
    private String UKEY_DATE_UPD;
    private String USER_MOBLE;
    private String USER_NO;

    public String getCUST_NO() {
        return CUST_NO;
    }

    public void setCUST_NO(String CUST_NO) {
        this.CUST_NO = CUST_NO;
    }

    public String getINCORP_NO() {
        return INCORP_NO;
    }

    public void setINCORP_NO(String INCORP_NO) {
        this.INCORP_NO = INCORP_NO;
    }

    /**
     * The date is kept as text in whatever format it was set. Callers parse and compare it
     * themselves.
     */
    public String getUKEY_DATE_UPD() {
        return UKEY_DATE_UPD;
    }

    public void setUKEY_DATE_UPD(String UKEY_DATE_UPD) {
        this.UKEY_DATE_UPD = UKEY_DATE_UPD;
    }

    public String getUSER_MOBLE() {
        return USER_MOBLE;
    }

    public void setUSER_MOBLE(String USER_MOBLE) {
        this.USER_MOBLE = USER_MOBLE;
    }

    public String getUSER_NO() {
        return USER_NO;
    }

    public void setUSER_NO(String USER_NO) {
        this.USER_NO = USER_NO;
    }
}
