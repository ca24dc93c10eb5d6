/*
 * Holds two FinancePdtVo lists with no annotations, so a name-based mapper reads HOME_LIST and
 * FINANCE_LIST by these exact field names.
 */
package com.brinevik.mobile.biz.launcher.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class FinancePdtListVo extends YTBaseVo {

    /**
     * Either list stays null until set or filled.
     */
    private List<FinancePdtVo> HOME_LIST;

    private List<FinancePdtVo> FINANCE_LIST;

    public List<FinancePdtVo> getFINANCE_LIST() {
        return FINANCE_LIST;
    }

    public List<FinancePdtVo> getHOME_LIST() {
        return HOME_LIST;
    }

    public void setFINANCE_LIST(List<FinancePdtVo> FINANCE_LIST) {
        this.FINANCE_LIST = FINANCE_LIST;
    }

    public void setHOME_LIST(List<FinancePdtVo> HOME_LIST) {
        this.HOME_LIST = HOME_LIST;
    }
}
