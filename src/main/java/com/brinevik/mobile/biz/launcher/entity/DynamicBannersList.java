/*
 * Wraps a banner response: Gson fills dataList from the LIST key with DynamicBannersVo entries.
 */
package com.brinevik.mobile.biz.launcher.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class DynamicBannersList extends YTBaseVo {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("LIST")
    private List<DynamicBannersVo> dataList;

    public List<DynamicBannersVo> getDataList() {
        return dataList;
    }

    public void setDataList(List<DynamicBannersVo> dataList) {
        this.dataList = dataList;
    }
}
