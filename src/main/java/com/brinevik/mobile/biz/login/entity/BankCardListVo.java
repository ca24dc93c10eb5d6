/*
 * Holds a list of bank card entries in the field LIST, which getList and setList read and replace.
 */
package com.brinevik.mobile.biz.login.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class BankCardListVo extends YTBaseVo {

    /**
     * 银行卡列表
     */
    private List<BankCardVo> LIST;

    public List<BankCardVo> getList() {
        return LIST;
    }

    public void setList(List<BankCardVo> LIST) {
        this.LIST = LIST;
    }
}
