/*
 * Describes one product entry, the item that PdtManage.dispatch passes to its processor. Every
 * attribute, including flags, sort order, value and minimum versions, is a String with a plain
 * getter and setter. Nothing is parsed, defaulted or checked here, and any field that is never set
 * stays null.
 */
package com.brinevik.mobile.common.function.bigclass.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class PdtCommonVo  extends YTBaseVo {
    //是否是推荐产品
    private String ISRECOMMEND;
    //是否需要登陆
    private String IS_NEED_LOGIN;
    //是否是新客专享产品
    private String IS_NEW_CLENT_PRD;
    //是否需要显示顶部标题
    private String IS_SHOW_TOP_TITLE;
    /**
     * Held as raw text and never parsed in this class; a caller comparing it against an app
     * version must convert it first.
     */
    private String MIN_ANDROID_VERSION_ID;
    // 客户最低等级
    private String MIN_CUST_LVL;
    /**
     * Stored next to its Android counterpart; nothing in this class picks one of them by platform.
     */
    private String MIN_IOS_VERSION_ID;
    // 产品编码
    private String PRDT_CODE;
    // 产品简介
    private String PRDT_DESC;
    // 产品流水号
    private String PRDT_ID;
    //产品跳转类型
    private String PRDT_LINK_TYPE;
    //产品连接地址
    private String PRDT_LINK_URL;
    //产品名称
    private String PRDT_NAME;
    //产品Banner图URL
    private String PRDT_PIC;
    //产品排列顺序
    private String PRDT_SORT;
    //产品状态
    private String PRDT_STATUS;
    //产品种类判定代码
    private String PRDT_TYPE;
    //产品值
    private String PRDT_VALUE;
    //产品值单位
    private String PRDT_VALUE_UNIT;
    //产品销售状态
    private String SALESTATUS;

    /**
     * Returns the raw flag text; this class fixes no true/false encoding, and null means the flag
     * was never set.
     */
    public String getISRECOMMEND() {
        return ISRECOMMEND;
    }

    public void setISRECOMMEND(String ISRECOMMEND) {
        this.ISRECOMMEND = ISRECOMMEND;
    }

    /**
     * With no default in place, each caller decides whether a null flag counts as requiring login
     * or not.
     */
    public String getIS_NEED_LOGIN() {
        return IS_NEED_LOGIN;
    }

    public void setIS_NEED_LOGIN(String IS_NEED_LOGIN) {
        this.IS_NEED_LOGIN = IS_NEED_LOGIN;
    }

    public String getIS_NEW_CLENT_PRD() {
        return IS_NEW_CLENT_PRD;
    }

    public void setIS_NEW_CLENT_PRD(String IS_NEW_CLENT_PRD) {
        this.IS_NEW_CLENT_PRD = IS_NEW_CLENT_PRD;
    }

    public String getIS_SHOW_TOP_TITLE() {
        return IS_SHOW_TOP_TITLE;
    }

    public void setIS_SHOW_TOP_TITLE(String IS_SHOW_TOP_TITLE) {
        this.IS_SHOW_TOP_TITLE = IS_SHOW_TOP_TITLE;
    }

    public String getMIN_ANDROID_VERSION_ID() {
        return MIN_ANDROID_VERSION_ID;
    }

    public void setMIN_ANDROID_VERSION_ID(String MIN_ANDROID_VERSION_ID) {
        this.MIN_ANDROID_VERSION_ID = MIN_ANDROID_VERSION_ID;
    }

    public String getMIN_CUST_LVL() {
        return MIN_CUST_LVL;
    }

    public void setMIN_CUST_LVL(String MIN_CUST_LVL) {
        this.MIN_CUST_LVL = MIN_CUST_LVL;
    }

    public String getMIN_IOS_VERSION_ID() {
        return MIN_IOS_VERSION_ID;
    }

    public void setMIN_IOS_VERSION_ID(String MIN_IOS_VERSION_ID) {
        this.MIN_IOS_VERSION_ID = MIN_IOS_VERSION_ID;
    }

    public String getPRDT_CODE() {
        return PRDT_CODE;
    }

    public void setPRDT_CODE(String PRDT_CODE) {
        this.PRDT_CODE = PRDT_CODE;
    }

    public String getPRDT_DESC() {
        return PRDT_DESC;
    }

    public void setPRDT_DESC(String PRDT_DESC) {
        this.PRDT_DESC = PRDT_DESC;
    }

    public String getPRDT_ID() {
        return PRDT_ID;
    }

    public void setPRDT_ID(String PRDT_ID) {
        this.PRDT_ID = PRDT_ID;
    }

    public String getPRDT_LINK_TYPE() {
        return PRDT_LINK_TYPE;
    }

    public void setPRDT_LINK_TYPE(String PRDT_LINK_TYPE) {
        this.PRDT_LINK_TYPE = PRDT_LINK_TYPE;
    }

    /**
     * Returned as given, not resolved through ServiceUrlManager the way BigClassManager resolves
     * its download paths.
     */
    public String getPRDT_LINK_URL() {
        return PRDT_LINK_URL;
    }

    public void setPRDT_LINK_URL(String PRDT_LINK_URL) {
        this.PRDT_LINK_URL = PRDT_LINK_URL;
    }

    public String getPRDT_NAME() {
        return PRDT_NAME;
    }

    public void setPRDT_NAME(String PRDT_NAME) {
        this.PRDT_NAME = PRDT_NAME;
    }

    public String getPRDT_PIC() {
        return PRDT_PIC;
    }

    public void setPRDT_PIC(String PRDT_PIC) {
        this.PRDT_PIC = PRDT_PIC;
    }

    /**
     * The order is text, so sorting on it directly compares strings: "10" comes before "2" unless
     * both are parsed to numbers first.
     */
    public String getPRDT_SORT() {
        return PRDT_SORT;
    }

    public void setPRDT_SORT(String PRDT_SORT) {
        this.PRDT_SORT = PRDT_SORT;
    }

    public String getPRDT_STATUS() {
        return PRDT_STATUS;
    }

    public void setPRDT_STATUS(String PRDT_STATUS) {
        this.PRDT_STATUS = PRDT_STATUS;
    }

    public String getPRDT_TYPE() {
        return PRDT_TYPE;
    }

    public void setPRDT_TYPE(String PRDT_TYPE) {
        this.PRDT_TYPE = PRDT_TYPE;
    }

    /**
     * Returned without its unit, which is kept in PRDT_VALUE_UNIT; nothing in this class joins the
     * two.
     */
    public String getPRDT_VALUE() {
        return PRDT_VALUE;
    }

    public void setPRDT_VALUE(String PRDT_VALUE) {
        this.PRDT_VALUE = PRDT_VALUE;
    }

    public String getPRDT_VALUE_UNIT() {
        return PRDT_VALUE_UNIT;
    }

    public void setPRDT_VALUE_UNIT(String PRDT_VALUE_UNIT) {
        this.PRDT_VALUE_UNIT = PRDT_VALUE_UNIT;
    }

    public String getSALESTATUS() {
        return SALESTATUS;
    }

    public void setSALESTATUS(String SALESTATUS) {
        this.SALESTATUS = SALESTATUS;
    }
}
