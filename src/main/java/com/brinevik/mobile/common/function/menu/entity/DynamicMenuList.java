/*
 * Is the response type that DynamicMenuManage.requestMenus hands to its response handler for the
 * full menu query. Gson fills it from MENU_LIST (the menu entries), CLASS_LIST (the categories),
 * SHOW_MENU_ID and RESOURCE_ADDRESS. The whole object is then passed to the DAO's saveMenuList.
 * The getters return the stored lists themselves, not copies.
 */
package com.brinevik.mobile.common.function.menu.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.ArrayList;

/**
 * 动态菜单列表
 */

public class DynamicMenuList extends YTBaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * 菜单列表
     */
    @Expose
    @SerializedName("MENU_LIST")
    private ArrayList<DynamicMenuVo> dataList;

    /**
     * 菜单分类信息列表
     */
    @Expose
    @SerializedName("CLASS_LIST")
    private ArrayList<DynamicMenuClassVo> classList;

    /**
     * 屏蔽菜单列表
     */
    @Expose
    @SerializedName("SHOW_MENU_ID")
    private String grayMenuIds;
    
    /**
     * 菜单资源路径
     */
    @Expose
    @SerializedName("RESOURCE_ADDRESS")
    private String resourceAddr;

    public ArrayList<DynamicMenuClassVo> getClassList() {
        return classList;
    }

    public ArrayList<DynamicMenuVo> getDataList() {
        return dataList;
    }

    public String getGrayMenuIds() {
        return grayMenuIds;
    }

    /**
     * requestMenus saves this to shared preferences only when it is non-empty, and getIconBaseUrl
     * reads it back as the icon base address.
     */
    public String getResourceAddr() {
        return resourceAddr;
    }

    public void setClassList(ArrayList<DynamicMenuClassVo> classList) {
        this.classList = classList;
    }

    public void setDataList(ArrayList<DynamicMenuVo> dataList) {
        this.dataList = dataList;
    }

    public void setGrayMenuIds(String grayMenuIds) {
        this.grayMenuIds = grayMenuIds;
    }

    public void setResourceAddr(String resourceAddr) {
        this.resourceAddr = resourceAddr;
    }
}
