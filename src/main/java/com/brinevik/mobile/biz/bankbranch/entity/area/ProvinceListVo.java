/*
 * Wraps the list of ProvinceVo entries.
 */
package com.brinevik.mobile.biz.bankbranch.entity.area;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

/**
 * 省份_JSON
 */
public class ProvinceListVo extends YTBaseVo {

    /**
     * The field name differs from the accessor names, so a field-based mapper would look for the
     * key provList.
     */
    private List<ProvinceVo> provList;

    public List<ProvinceVo> getProvinceVoList() {
        return provList;
    }

    public void setProvinceVoList(List<ProvinceVo> provList) {
        this.provList = provList;
    }
}
