/*
 * Carries one menu category as mapped by Gson from the JSON keys CLASS_NO, CLASS_NAME, MENU_ID and
 * CLASS_MENU_SORT. The getters and setters read and write the fields directly. Every field,
 * including menuId and classMenuSort, is a plain string, and this class does no splitting, parsing
 * or ordering of its own. It arrives inside DynamicMenuList's CLASS_LIST.
 */
package com.brinevik.mobile.common.function.menu.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * 菜单分类对象
 */

public class DynamicMenuClassVo extends YTBaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * 分类编号
     */
    @Expose
    @SerializedName("CLASS_NO")
    private String classNo;

    /**
     * 分类名称
     */
    @Expose
    @SerializedName("CLASS_NAME")
    private String class_name;

    /**
     * 分类对应的菜单ID清单
     */
    @Expose
    @SerializedName("MENU_ID")
    private String menuId;

    /**
     * 分类对应的菜单排序
     */
    @Expose
    @SerializedName("CLASS_MENU_SORT")
    private String classMenuSort;

    public String getClassMenuSort() {
        return classMenuSort;
    }

    public String getClassNo() {
        return classNo;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setClassMenuSort(String classMenuSort) {
        this.classMenuSort = classMenuSort;
    }

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
}
