/*
 * Holds one menu entry as parsed from the server's MENU_LIST JSON, with the Gson key for each
 * field given by @SerializedName. It is also the type the DAO returns and DynamicMenuManage sorts,
 * filters and forwards to the menu processor. Equality rests on the menu id alone: equals and
 * hashCode both use only menuId, so two entries with the same id but different names or sorts
 * count as equal in sets, maps and list lookups. Several flag fields start with fixed letters: "N"
 * for login, child and gray, and "H" for use type. The string constants list the letter values for
 * use type, flags and status.
 */
package com.brinevik.mobile.common.function.menu.entity;

import android.annotation.SuppressLint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.annotation.YTSort;
import com.brinevik.mobile.common.config.menu.IMenuVo;

import java.util.Objects;

/**
 * 动态菜单对象
 */

public class DynamicMenuVo extends IMenuVo {

    /**
     * 菜单使用类型：链接
     */
    public static final String MENU_USER_TYPE_LINK = "L";

    /**
     * 菜单使用类型：Html页面
     */
    public static final String MENU_USER_TYPE_HTML = "H";

    /**
     * 菜单使用类型：原生
     */
    public static final String MENU_USER_TYPE_NATIVE = "N";

    /**
     * 菜单标志：是
     */
    public final static String MENU_FLAG_YES = "Y";

    /**
     * 菜单标志：否
     */
    public final static String MENU_FLAG_NO = "N";
    /**
     * 菜单状态：普通
     */
    public final static String MENU_STATUS_COMMON = "C";
    /**
     * 菜单状态：新
     */
    public final static String MENU_STATUS_NEW = "N";
    /**
     * 菜单状态：热门
     */
    public final static String MENU_STATUS_HOT = "H";
    /**
     * 父菜单ID
     */
    @Expose
    @SerializedName("PAR_MENU_ID")
    private String parMenuId = "";

    /**
     * 是否常用菜单收藏
     */
    @Expose
    @SerializedName("IS_FAV")
    private String isFavor;

    /**
     * 常用菜单收藏的排序
     */
    @Expose
    @SerializedName("FAV_SORT")
    private String favorSort;

    /**
     * 菜单标识
     */
    @Expose
    @SerializedName("MENU_ID")
    private String menuId;

    /**
     * 菜单名称
     */
    @Expose
    @SerializedName("MENU_NAME")
    private String menuName;

    /**
     * 新建状态（Y表示new）
     */
    @Expose
    @SerializedName("IS_NEW_STATUS")
    private String newStatus;

    /**
     * 系统状态（N表示正常，Y表示暂停）
     */
    @Expose
    @SerializedName("STATUS")
    private String status;

    /**
     * 菜单类别
     */
    @Expose
    @SerializedName("MENU_CLASS")
    private String menuClass;

    /**
     * 子类别个数
     */
    @Expose
    @SerializedName("MENU_SUB_CLASS")
    private String menuSubClass;

    /**
     * 最小客户等级（无需客户等级可以查询的，置为0）
     */
    @Expose
    @SerializedName("MIN_CUST_LVL")
    private String minCustomLevel;

    /**
     * 最小账户等级
     */
    @Expose
    @SerializedName("MIN_ACCT_LVL")
    private String minAccountLevel;

    /**
     * 版本号
     */
    @Expose
    @SerializedName("MENU_VER")
    private String menuVersion;

    /**
     * 菜单顺序
     */
    @Expose
    @SerializedName("MENU_SORT")
    @YTSort(priority = 1)
    private String menuSort;

    /**
     * 图标路径
     */
    @Expose
    @SerializedName("MENU_ICON_PATH")
    private String menuIconPath;

    /**
     * 图标路径
     */
    @Expose
    @SerializedName("MENU_HEADICON_PATH")
    private String menuHeadIconPath;

    /**
     * 菜单对应的资源
     */
    private int menuImgRes;

    /**
     * Url地址
     */
    @Expose
    @SerializedName("MENU_URL")
    private String menuUrl;

    /**
     * 菜单等级
     */
    @Expose
    @SerializedName("MENU_LVL")
    private String menuLevel;

    /**
     * 是否需要登录（Y:需要，N:不需要）
     */
    @Expose
    @SerializedName("IS_NEED_LOGIN")
    private String isNeedLogin = "N";

    /**
     * 菜单所属分类：01轻松汇，02金融超市
     */
    @Expose
    @SerializedName("CLASS_NO")
    private String class_no;

    /**
     * 菜单分类排序（分类内使用）
     */
    @Expose
    @SerializedName("CLASS_NO_SORT")
    private String class_no_sort;

    /**
     * 是否有下级菜单
     */
    @Expose
    @SerializedName("IS_HAS_CHILD")
    private String hasChild = "N";

    /**
     * 菜单使用类型（H：Html页面，L：链接，N：原生）
     */
    @Expose
    @SerializedName("MENU_USE_TYPE")
    private String menuUseType = "H";

    /**
     * 是否为灰色菜单（影响显示效果）（Y:是，N:不是）
     */
    @Expose
    @SerializedName("IS_GRAY_MENU")
    private String isGrayMenu = "N";

    /**
     * Only menuId decides equality, and the classes must match exactly, so a subclass instance
     * never equals a plain DynamicMenuVo. Example: two entries whose menuId is null are equal, but
     * one with "A" and one with null are not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        DynamicMenuVo other = (DynamicMenuVo) o;
        if (menuId == null) {
            return other.menuId == null;
        } else return menuId.equals(other.menuId);
    }

    public String getClass_no() {
        return class_no;
    }

    public String getClass_no_sort() {
        return class_no_sort;
    }

    /**
     * This is a numeric string read as decimal by the favorites comparator. Empty sorts as
     * 100.
     */
    public String getFavorSort() {
        return favorSort;
    }

    /**
     * Starts as "N".
     */
    public String getHasChild() {
        return hasChild;
    }

    /**
     * getTopFavorMenus treats only exactly "Y" as a favourite.
     */
    public String getIsFavor() {
        return isFavor;
    }

    /**
     * Starts as "N".
     */
    public String getIsGrayMenu() {
        return isGrayMenu;
    }

    /**
     * Starts as "N".
     */
    public String getIsNeedLogin() {
        return isNeedLogin;
    }

    public String getMenuClass() {
        return menuClass;
    }

    public String getMenuHeadIconPath() {
        return menuHeadIconPath;
    }

    public String getMenuIconPath() {
        return menuIconPath;
    }

    public String getMenuId() {
        return menuId;
    }

    public int getMenuImgRes() {
        return menuImgRes;
    }

    public String getMenuLevel() {
        return menuLevel;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuSort() {
        return menuSort;
    }

    public String getMenuSubClass() {
        return menuSubClass;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    /**
     * Starts as "H". Compare it against the MENU_USER_TYPE_* constants "L", "H" and "N".
     */
    public String getMenuUseType() {
        return menuUseType;
    }

    public String getMenuVersion() {
        return menuVersion;
    }

    public String getMinAccountLevel() {
        return minAccountLevel;
    }

    public String getMinCustomLevel() {
        return minCustomLevel;
    }

    public String getNewStatus() {
        return newStatus;
    }

    /**
     * Starts as an empty string, not null.
     */
    public String getParMenuId() {
        return parMenuId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Suppresses Android lint's API-level warning for java.util.Objects. The hash uses menuId
     * only, matching equals, and a null id hashes to 31, since that is what Objects.hash gives for
     * one null element.
     */
    @SuppressLint("NewApi")
    @Override
    public int hashCode() {
        return Objects.hash(menuId);
    }

    public void setClass_no(String class_no) {
        this.class_no = class_no;
    }

    public void setClass_no_sort(String class_no_sort) {
        this.class_no_sort = class_no_sort;
    }

    public void setFavorSort(String favorSort) {
        this.favorSort = favorSort;
    }

    public void setHasChild(String hasChild) {
        this.hasChild = hasChild;
    }

    public void setIsFavor(String isFavor) {
        this.isFavor = isFavor;
    }

    public void setIsGrayMenu(String isGrayMenu) {
        this.isGrayMenu = isGrayMenu;
    }

    public void setIsNeedLogin(String isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public void setMenuClass(String menuClass) {
        this.menuClass = menuClass;
    }

    public void setMenuHeadIconPath(String menuHeadIconPath) {
        this.menuHeadIconPath = menuHeadIconPath;
    }

    public void setMenuIconPath(String menuIconPath) {
        this.menuIconPath = menuIconPath;
    }

    /**
     * Changing the id changes equals and hashCode, so don't change it while the entry sits in a
     * HashSet or is a HashMap key.
     */
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMenuImgRes(int menuImgRes) {
        this.menuImgRes = menuImgRes;
    }

    public void setMenuLevel(String menuLevel) {
        this.menuLevel = menuLevel;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuSort(String menuSort) {
        this.menuSort = menuSort;
    }

    public void setMenuSubClass(String menuSubClass) {
        this.menuSubClass = menuSubClass;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public void setMenuUseType(String menuUseType) {
        this.menuUseType = menuUseType;
    }

    public void setMenuVersion(String menuVersion) {
        this.menuVersion = menuVersion;
    }

    public void setMinAccountLevel(String minAccountLevel) {
        this.minAccountLevel = minAccountLevel;
    }

    public void setMinCustomLevel(String minCustomLevel) {
        this.minCustomLevel = minCustomLevel;
    }

    public void setNewStatus(String newStatus) {
        this.newStatus = newStatus;
    }

    public void setParMenuId(String parMenuId) {
        this.parMenuId = parMenuId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
