/*
 * Wraps a list of dynamic splash page entries as a value object on the shared base type; Gson
 * fills the list from the JSON key LIST, and a missing key leaves it null.
 */
package com.brinevik.mobile.common.function.splash.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class DynamicSplashPageList extends YTBaseVo {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("LIST")
    private List<DynamicSplashPageVo> dataList;

    public List<DynamicSplashPageVo> getDataList() {
        return dataList;
    }

    public void setDataList(List<DynamicSplashPageVo> dataList) {
        this.dataList = dataList;
    }
}
