/*
 * Pairs a menu number, MENU_ID, with its name, MENU_NAME, both stored as strings with plain
 * getters and setters.
 */
package com.brinevik.mobile.biz.login.entity.user;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * Both fields stay null until their setters are called.
 */
public class ExamineVo extends YTBaseVo {

    /**
     * 编号
     */
    private String MENU_ID;

    /**
     * 名称
     */
    private String MENU_NAME;

    public String getMENU_ID() {
        return MENU_ID;
    }

    public String getMENU_NAME() {
        return MENU_NAME;
    }

    public void setMENU_ID(String MENU_ID) {
        this.MENU_ID = MENU_ID;
    }

    public void setMENU_NAME(String MENU_NAME) {
        this.MENU_NAME = MENU_NAME;
    }
}
