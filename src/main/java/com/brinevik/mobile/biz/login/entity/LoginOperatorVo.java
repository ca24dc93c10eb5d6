/*
 * Display entry for a list of login methods, pairing the text to show with an int login type.
 */
package com.brinevik.mobile.biz.login.entity;

import com.brinevik.mobile.ytui.widget.operatedialog.OperatorVo;

/**
 * @function
 * 用于多种登录方式列表的显示
 */
public class LoginOperatorVo extends OperatorVo {
    /**
     * 显示内容
     */
    private String showname;

    /**
     * 登录方式
     */
    private int loginType;

    public LoginOperatorVo(String showname, int loginType) {
        this.showname = showname;
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getShowname() {
        return showname;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    /**
     * Returns only showname, so a list or dialog that renders items through toString shows this
     * text. A null showname yields null.
     */
    @Override
    public String toString() {
        return this.showname;
    }
}
