/*
 * Holds a list of CityVo entries behind a plain getter and setter. The list stays null until it is
 * set or filled in.
 */
package com.brinevik.mobile.biz.bankbranch.entity.area;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

/**
 * 城市列表vo
 */
public class CityListVo extends YTBaseVo {
    private List<CityVo> cityList;

    public List<CityVo> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityVo> cityList) {
        this.cityList = cityList;
    }
}
