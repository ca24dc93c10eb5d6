/*
 * Holds one product class as String fields plus the list of ProductVo items under it, ordered by
 * PRDT_CLASS_SORT. compareTo writes a default sort value into both objects before comparing, so
 * sorting a list of classes also changes their stored sort fields.
 */
package com.brinevik.mobile.common.function.bigclass.entity;

import android.support.annotation.NonNull;

import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.util.List;

public class SmallClassVo extends YTBaseVo implements Comparable {

    private String PRDT_CLASS_NAME;
    private String PRDT_CLASS_DESC;
    private String PRDT_CLASS_SORT;
    private String PRDT_CLASS;
    private String MIN_CUST_LVL;
    private String PRDT_CLASS_URL;
    private String MIN_IOS_VERSION_ID;
    private String MIN_ANDROID_VERSION_ID;
    private String IS_NEED_LOGIN;
    private String PRDT_POSITION;
    /**
     * Stored and returned by reference; this class never sorts it, so any ProductVo ordering is
     * applied elsewhere.
     */
    private List<ProductVo> prdtList;

    public String getPRDT_CLASS_NAME() {
        return PRDT_CLASS_NAME;
    }

    public String getPRDT_CLASS_DESC() {
        return PRDT_CLASS_DESC;
    }

    public String getPRDT_CLASS_SORT() {
        return PRDT_CLASS_SORT;
    }

    public String getPRDT_CLASS() {
        return PRDT_CLASS;
    }

    public String getMIN_CUST_LVL() {
        return MIN_CUST_LVL;
    }

    public String getPRDT_CLASS_URL() {
        return PRDT_CLASS_URL;
    }

    public String getMIN_IOS_VERSION_ID() {
        return MIN_IOS_VERSION_ID;
    }

    public String getMIN_ANDROID_VERSION_ID() {
        return MIN_ANDROID_VERSION_ID;
    }

    public String getIS_NEED_LOGIN() {
        return IS_NEED_LOGIN;
    }

    public String getPRDT_POSITION() {
        return PRDT_POSITION;
    }

    public List<ProductVo> getPrdtList() {
        return prdtList;
    }

    public void setPRDT_CLASS_NAME(String PRDT_CLASS_NAME) {
        this.PRDT_CLASS_NAME = PRDT_CLASS_NAME;
    }

    public void setPRDT_CLASS_DESC(String PRDT_CLASS_DESC) {
        this.PRDT_CLASS_DESC = PRDT_CLASS_DESC;
    }

    public void setPRDT_CLASS_SORT(String PRDT_CLASS_SORT) {
        this.PRDT_CLASS_SORT = PRDT_CLASS_SORT;
    }

    public void setPRDT_CLASS(String PRDT_CLASS) {
        this.PRDT_CLASS = PRDT_CLASS;
    }

    public void setMIN_CUST_LVL(String MIN_CUST_LVL) {
        this.MIN_CUST_LVL = MIN_CUST_LVL;
    }

    public void setPRDT_CLASS_URL(String PRDT_CLASS_URL) {
        this.PRDT_CLASS_URL = PRDT_CLASS_URL;
    }

    public void setMIN_IOS_VERSION_ID(String MIN_IOS_VERSION_ID) {
        this.MIN_IOS_VERSION_ID = MIN_IOS_VERSION_ID;
    }

    public void setMIN_ANDROID_VERSION_ID(String MIN_ANDROID_VERSION_ID) {
        this.MIN_ANDROID_VERSION_ID = MIN_ANDROID_VERSION_ID;
    }

    public void setIS_NEED_LOGIN(String IS_NEED_LOGIN) {
        this.IS_NEED_LOGIN = IS_NEED_LOGIN;
    }

    public void setPRDT_POSITION(String PRDT_POSITION) {
        this.PRDT_POSITION = PRDT_POSITION;
    }

    public void setPrdtList(List<ProductVo> prdtList) {
        this.prdtList = prdtList;
    }

    /**
     * Orders classes ascending by the integer value of PRDT_CLASS_SORT. A class with no sort value
     * counts as 100, so against a class sorted "5" it returns 1 and goes after it, and against
     * "200" it returns -1.
     */
    @Override
    public int compareTo(@NonNull Object v) {
        SmallClassVo s = (SmallClassVo) v;
        // a missing sort value defaults to "100"
        if(PRDT_CLASS_SORT == null || StringUtil.isEmpty(PRDT_CLASS_SORT)){
            // The default goes into the field itself, so afterwards getPRDT_CLASS_SORT returns
            // "100". This runs before the null check on s, so it happens even when the result is
            // 0.
            PRDT_CLASS_SORT = "100";
        }
        // A null argument compares as equal instead of throwing.
        if(s == null){
            return 0;
        }
        if(s.PRDT_CLASS_SORT == null || StringUtil.isEmpty(s.PRDT_CLASS_SORT)){
            // The other object's field is rewritten the same way.
            s.PRDT_CLASS_SORT = "100";
        }

            // Integer.decode also accepts hex and leading-zero octal, and text it cannot parse
            // throws NumberFormatException.
            if (Integer.decode(this.PRDT_CLASS_SORT) > Integer.decode(s.PRDT_CLASS_SORT)) {
                return 1;
            } else if (Integer.decode(this.PRDT_CLASS_SORT) < Integer.decode(s.PRDT_CLASS_SORT)) {
                return -1;
            }
            return 0;

    }
}
