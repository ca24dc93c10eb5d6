/*
 * Holds one city's name, code and its list of TownVo entries, with plain getters and setters. None
 * of the fields are annotated, so a reflective mapper such as Gson would use the field names
 * themselves as keys.
 */
package com.brinevik.mobile.biz.bankbranch.entity.area;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

/**
 * 城市实体参数对应
 */
public class CityVo extends YTBaseVo {
    private String CITY;
    private String CITY_CODE;
    private List<TownVo> townList;

    public String getCITY() {
        return CITY;
    }

    public String getCITY_CODE() {
        return CITY_CODE;
    }

    public List<TownVo> getTownList() {
        return townList;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public void setCITY_CODE(String CITY_CODE) {
        this.CITY_CODE = CITY_CODE;
    }

    public void setTownList(List<TownVo> townList) {
        this.townList = townList;
    }
}
