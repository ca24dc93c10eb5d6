/*
 * Holds three strings for a signing exchange: a business plain text, its signed form and a signed
 * random text. The accessors only store and return them, and nothing here signs, verifies or links
 * the three values, so keeping them consistent is up to the caller.
 */
package com.brinevik.mobile.biz.h5.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class HKESignInfoVo extends YTBaseVo {
    private String BUS_PLAIN_TEXT;
    private String BUS_SIGN_TEXT;
    private String RAND_SIGN_TEXT;


    public String getBUS_PLAIN_TEXT() {
        return BUS_PLAIN_TEXT;
    }

    public String getBUS_SIGN_TEXT() {
        return BUS_SIGN_TEXT;
    }

    public String getRAND_SIGN_TEXT() {
        return RAND_SIGN_TEXT;
    }

    public void setBUS_PLAIN_TEXT(String BUS_PLAIN_TEXT) {
        this.BUS_PLAIN_TEXT = BUS_PLAIN_TEXT;
    }

    public void setBUS_SIGN_TEXT(String BUS_SIGN_TEXT) {
        this.BUS_SIGN_TEXT = BUS_SIGN_TEXT;
    }

    public void setRAND_SIGN_TEXT(String RAND_SIGN_TEXT) {
        this.RAND_SIGN_TEXT = RAND_SIGN_TEXT;
    }
}
