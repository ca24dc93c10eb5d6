/*
 * Pairs a bank card's display text, ACCT_SHOW, with its card number, ACCT_NO. Each field has a
 * plain getter and setter and stays null until set.
 */
package com.brinevik.mobile.biz.login.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class BankCardVo extends YTBaseVo {

    /**
     * 银行卡显示名称
     */
    private String ACCT_SHOW;

    /**
     * 银行卡号
     */
    private String ACCT_NO;

    public String getACCT_NO() {
        return ACCT_NO;
    }

    public String getACCT_SHOW() {
        return ACCT_SHOW;
    }

    public void setACCT_NO(String ACCT_NO) {
        this.ACCT_NO = ACCT_NO;
    }

    public void setACCT_SHOW(String ACCT_SHOW) {
        this.ACCT_SHOW = ACCT_SHOW;
    }
}
