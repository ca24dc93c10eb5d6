/*
 * Holds one province's name, code and its list of CityVo entries, and is the item type shown by
 * the province adapter. Without annotations, a field-based mapper would use the upper-case field
 * names as keys.
 */
package com.brinevik.mobile.biz.bankbranch.entity.area;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

/**
 * 省份实体参数对应
 */
public class ProvinceVo extends YTBaseVo {
    private String PROVINCE;
    private String PROV_CODE;
    private List<CityVo> cityList;

    public List<CityVo> getCityList() {
        return cityList;
    }

    public String getPROVINCE() {
        return PROVINCE;
    }

    public String getPROV_CODE() {
        return PROV_CODE;
    }

    public void setCityList(List<CityVo> cityList) {
        this.cityList = cityList;
    }

    public void setPROVINCE(String PROVINCE) {
        this.PROVINCE = PROVINCE;
    }

    public void setPROV_CODE(String PROV_CODE) {
        this.PROV_CODE = PROV_CODE;
    }
}
