/*
 * Gson-mapped reply holding the list of config version entries, read from the LIST field of the
 * response.
 */
package com.brinevik.mobile.common.function.cacheconfig.entity;

import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class ConfigInfoList extends YTBaseVo {

    private static final long serialVersionUID = 4899538278040152828L;
    @SerializedName("LIST")
    private List<ConfigInfoVo> listConfig;

    public List<ConfigInfoVo> getListConfig() {
        return listConfig;
    }

    public void setListConfig(List<ConfigInfoVo> listConfig) {
        this.listConfig = listConfig;
    }
}
