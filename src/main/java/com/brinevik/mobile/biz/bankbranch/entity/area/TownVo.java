/*
 * Holds one district's area name and town code. The district adapter shows the AREA value as each
 * row's text.
 */
package com.brinevik.mobile.biz.bankbranch.entity.area;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * 城镇实体对应参数
 */
public class TownVo extends YTBaseVo {
    private String AREA;
    private String TOWN_CODE;

    public String getAREA() {
        return AREA;
    }

    public String getTOWN_CODE() {
        return TOWN_CODE;
    }

    public void setAREA(String AREA) {
        this.AREA = AREA;
    }

    public void setTOWN_CODE(String TOWN_CODE) {
        this.TOWN_CODE = TOWN_CODE;
    }
}
