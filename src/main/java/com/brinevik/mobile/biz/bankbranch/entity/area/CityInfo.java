/*
 * Holds one city's code, name and list of TownVo districts. Gson's @SerializedName maps the fields
 * to the JSON keys CITY_CODE, CITY_NAME and TOWN_LIST. @Expose only matters when Gson is built to
 * skip fields without it.
 */
package com.brinevik.mobile.biz.bankbranch.entity.area;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

/**
 * 城市信息vo
 */
public class CityInfo extends YTBaseVo {

    @SerializedName(value = "CITY_CODE")
    @Expose
    private String cityCode;
    @SerializedName(value = "CITY_NAME")
    @Expose
    private String cityName;
    /**
     * Filled from the TOWN_LIST key, whatever the Java field is named.
     */
    @SerializedName(value = "TOWN_LIST")
    @Expose
    private List<TownVo> DistrictList;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public List<TownVo> getDistrictList() {
        return DistrictList;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrictList(List<TownVo> districtList) {
        DistrictList = districtList;
    }
}
