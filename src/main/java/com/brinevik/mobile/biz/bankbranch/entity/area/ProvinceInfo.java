/*
 * Holds one province's code, name and its list of CityInfo entries. The JSON keys PROV_CODE,
 * PROV_NAME and CITY_LIST come from @SerializedName, so renaming the Java fields does not change
 * the expected input.
 */
package com.brinevik.mobile.biz.bankbranch.entity.area;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

/**
 * 省份信息vo
 */
public class ProvinceInfo extends YTBaseVo {

    @SerializedName(value = "PROV_CODE")
    @Expose
    private String provinceCode;
    @SerializedName(value = "PROV_NAME")
    @Expose
    private String provinceName;
    @SerializedName(value = "CITY_LIST")
    @Expose
    private List<CityInfo> cityList;

    public List<CityInfo> getCityList() {
        return cityList;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setCityList(List<CityInfo> cityList) {
        this.cityList = cityList;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
