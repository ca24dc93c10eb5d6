/*
 * Carries a single string, AUTH_PWD, with a getter and setter, and declares an explicit
 * serialVersionUID.
 */
package com.brinevik.mobile.biz.login.entity.user;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class OpenFingerVo extends YTBaseVo {
    private static final long serialVersionUID = 8379553931488994326L;
    private String AUTH_PWD;

    public String getAUTH_PWD() {
        return AUTH_PWD;
    }

    public void setAUTH_PWD(String aUTH_PWD) {
        AUTH_PWD = aUTH_PWD;
    }
}
