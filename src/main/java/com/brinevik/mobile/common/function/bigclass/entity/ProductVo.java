/*
 * Holds one product record as a flat set of String fields plus two nested lists, and gives it a
 * natural order by its sort field. Each field is read and written only through its plain getter
 * and setter, with no checks or conversion, so values keep whatever text form they were given,
 * numbers included. The only logic is compareTo, which parses PRDT_SORT on both objects, so any
 * product that gets compared must carry a sort value that Integer.decode accepts.
 */
package com.brinevik.mobile.common.function.bigclass.entity;

import android.support.annotation.NonNull;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

/**
 * Comparable is implemented raw, so compareTo takes Object and the compiler lets a product be
 * compared with any other type; such a call then fails at the cast inside compareTo.
 */
public class ProductVo extends YTBaseVo implements Comparable {

    /**
     * Each field stays null until its setter runs, and its getter returns that null unchanged.
     */
    private String PRDT_ID;
    private String PRDT_NAME;
    private String PRDT_TYPE;
    private String PROYIELD_TEXT;
    private String MAX_PROYIELD_TEXT;
    private String BENCHMARK_TEXT;
    private String MAX_BENCHMARK_TEXT;
    private String TREM_TEXT;
    private String RISK_NAME;
    private String INCOME_TYPE;
    private String PFIRST_AMT;
    private String MARK_VAL;
    private String MARK_COLOR;
    /**
     * Kept as text but read as an integer by compareTo, so a null here makes compareTo throw
     * NullPointerException and text Integer.decode cannot parse makes it throw
     * NumberFormatException.
     */
    private String PRDT_SORT;
    private String ISRECOMMEND;
    private String IS_NEW_CLENT_PRD;
    private String PRDT_PIC;
    private String SALESTATUS;
    private String BTN_TEXT;
    private String MIN_CUST_LVL;
    private String MIN_IOS_VERSION_ID;
    private String MIN_ANDROID_VERSION_ID;
    private String PRDT_LINK_URL;
    private String PRDT_LINK_TYPE;
    private String IS_NEED_LOGIN;
    private String PRDT_DESC;
    private String PRDCYCLE_UNIT;
    private String PRDLIFECYCLE;
    private String PRDT_CODE;
    private String PRDT_STATUS;
    private String MAKE_TYPE;
    private String PRDT_VALUE;
    private String PRDT_VALUE_UNIT;
    private String IS_SHOW_TOP_TITLE;
    /**
     * The accessor names follow each field's spelling exactly, which is why this list uses
     * getLabelList while the next one uses getMARK_LIST.
     */
    private List<LabelList> labelList;
    private List<MarkList> MARK_LIST;

    public String getPRDT_ID() {
        return PRDT_ID;
    }

    public String getPRDT_NAME() {
        return PRDT_NAME;
    }

    public String getPRDT_TYPE() {
        return PRDT_TYPE;
    }

    public String getPROYIELD_TEXT() {
        return PROYIELD_TEXT;
    }

    public String getMAX_PROYIELD_TEXT() {
        return MAX_PROYIELD_TEXT;
    }

    public String getBENCHMARK_TEXT() {
        return BENCHMARK_TEXT;
    }

    public String getMAX_BENCHMARK_TEXT() {
        return MAX_BENCHMARK_TEXT;
    }

    public String getTREM_TEXT() {
        return TREM_TEXT;
    }

    public String getRISK_NAME() {
        return RISK_NAME;
    }

    public String getINCOME_TYPE() {
        return INCOME_TYPE;
    }

    public String getPFIRST_AMT() {
        return PFIRST_AMT;
    }

    public String getMARK_VAL() {
        return MARK_VAL;
    }

    public String getMARK_COLOR() {
        return MARK_COLOR;
    }

    public String getPRDT_SORT() {
        return PRDT_SORT;
    }

    public String getISRECOMMEND() {
        return ISRECOMMEND;
    }

    public String getIS_NEW_CLENT_PRD() {
        return IS_NEW_CLENT_PRD;
    }

    public String getPRDT_PIC() {
        return PRDT_PIC;
    }

    public String getSALESTATUS() {
        return SALESTATUS;
    }

    public String getBTN_TEXT() {
        return BTN_TEXT;
    }

    public String getMIN_CUST_LVL() {
        return MIN_CUST_LVL;
    }

    public String getMIN_IOS_VERSION_ID() {
        return MIN_IOS_VERSION_ID;
    }

    public String getMIN_ANDROID_VERSION_ID() {
        return MIN_ANDROID_VERSION_ID;
    }

    public String getPRDT_LINK_URL() {
        return PRDT_LINK_URL;
    }

    public String getPRDT_LINK_TYPE() {
        return PRDT_LINK_TYPE;
    }

    public String getIS_NEED_LOGIN() {
        return IS_NEED_LOGIN;
    }

    public String getPRDT_DESC() {
        return PRDT_DESC;
    }

    public String getPRDCYCLE_UNIT() {
        return PRDCYCLE_UNIT;
    }

    public String getPRDLIFECYCLE() {
        return PRDLIFECYCLE;
    }

    public String getPRDT_CODE() {
        return PRDT_CODE;
    }

    public String getPRDT_STATUS() {
        return PRDT_STATUS;
    }

    public String getMAKE_TYPE() {
        return MAKE_TYPE;
    }

    public String getPRDT_VALUE() {
        return PRDT_VALUE;
    }

    public String getPRDT_VALUE_UNIT() {
        return PRDT_VALUE_UNIT;
    }

    public String getIS_SHOW_TOP_TITLE() {
        return IS_SHOW_TOP_TITLE;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this product; the
     * same holds for getMARK_LIST.
     */
    public List<LabelList> getLabelList() {
        return labelList;
    }

    public List<MarkList> getMARK_LIST() {
        return MARK_LIST;
    }

    public void setPRDT_ID(String PRDT_ID) {
        this.PRDT_ID = PRDT_ID;
    }

    public void setPRDT_NAME(String PRDT_NAME) {
        this.PRDT_NAME = PRDT_NAME;
    }

    public void setPRDT_TYPE(String PRDT_TYPE) {
        this.PRDT_TYPE = PRDT_TYPE;
    }

    public void setPROYIELD_TEXT(String PROYIELD_TEXT) {
        this.PROYIELD_TEXT = PROYIELD_TEXT;
    }

    public void setMAX_PROYIELD_TEXT(String MAX_PROYIELD_TEXT) {
        this.MAX_PROYIELD_TEXT = MAX_PROYIELD_TEXT;
    }

    public void setBENCHMARK_TEXT(String BENCHMARK_TEXT) {
        this.BENCHMARK_TEXT = BENCHMARK_TEXT;
    }

    public void setMAX_BENCHMARK_TEXT(String MAX_BENCHMARK_TEXT) {
        this.MAX_BENCHMARK_TEXT = MAX_BENCHMARK_TEXT;
    }

    public void setTREM_TEXT(String TREM_TEXT) {
        this.TREM_TEXT = TREM_TEXT;
    }

    public void setRISK_NAME(String RISK_NAME) {
        this.RISK_NAME = RISK_NAME;
    }

    public void setINCOME_TYPE(String INCOME_TYPE) {
        this.INCOME_TYPE = INCOME_TYPE;
    }

    public void setPFIRST_AMT(String PFIRST_AMT) {
        this.PFIRST_AMT = PFIRST_AMT;
    }

    public void setMARK_VAL(String MARK_VAL) {
        this.MARK_VAL = MARK_VAL;
    }

    public void setMARK_COLOR(String MARK_COLOR) {
        this.MARK_COLOR = MARK_COLOR;
    }

    public void setPRDT_SORT(String PRDT_SORT) {
        this.PRDT_SORT = PRDT_SORT;
    }

    public void setISRECOMMEND(String ISRECOMMEND) {
        this.ISRECOMMEND = ISRECOMMEND;
    }

    public void setIS_NEW_CLENT_PRD(String IS_NEW_CLENT_PRD) {
        this.IS_NEW_CLENT_PRD = IS_NEW_CLENT_PRD;
    }

    public void setPRDT_PIC(String PRDT_PIC) {
        this.PRDT_PIC = PRDT_PIC;
    }

    public void setSALESTATUS(String SALESTATUS) {
        this.SALESTATUS = SALESTATUS;
    }

    public void setBTN_TEXT(String BTN_TEXT) {
        this.BTN_TEXT = BTN_TEXT;
    }

    public void setMIN_CUST_LVL(String MIN_CUST_LVL) {
        this.MIN_CUST_LVL = MIN_CUST_LVL;
    }

    public void setMIN_IOS_VERSION_ID(String MIN_IOS_VERSION_ID) {
        this.MIN_IOS_VERSION_ID = MIN_IOS_VERSION_ID;
    }

    public void setMIN_ANDROID_VERSION_ID(String MIN_ANDROID_VERSION_ID) {
        this.MIN_ANDROID_VERSION_ID = MIN_ANDROID_VERSION_ID;
    }

    public void setPRDT_LINK_URL(String PRDT_LINK_URL) {
        this.PRDT_LINK_URL = PRDT_LINK_URL;
    }

    public void setPRDT_LINK_TYPE(String PRDT_LINK_TYPE) {
        this.PRDT_LINK_TYPE = PRDT_LINK_TYPE;
    }

    public void setIS_NEED_LOGIN(String IS_NEED_LOGIN) {
        this.IS_NEED_LOGIN = IS_NEED_LOGIN;
    }

    public void setPRDT_DESC(String PRDT_DESC) {
        this.PRDT_DESC = PRDT_DESC;
    }

    public void setPRDCYCLE_UNIT(String PRDCYCLE_UNIT) {
        this.PRDCYCLE_UNIT = PRDCYCLE_UNIT;
    }

    public void setPRDLIFECYCLE(String PRDLIFECYCLE) {
        this.PRDLIFECYCLE = PRDLIFECYCLE;
    }

    public void setPRDT_CODE(String PRDT_CODE) {
        this.PRDT_CODE = PRDT_CODE;
    }

    public void setPRDT_STATUS(String PRDT_STATUS) {
        this.PRDT_STATUS = PRDT_STATUS;
    }

    public void setMAKE_TYPE(String MAKE_TYPE) {
        this.MAKE_TYPE = MAKE_TYPE;
    }

    public void setPRDT_VALUE(String PRDT_VALUE) {
        this.PRDT_VALUE = PRDT_VALUE;
    }

    public void setPRDT_VALUE_UNIT(String PRDT_VALUE_UNIT) {
        this.PRDT_VALUE_UNIT = PRDT_VALUE_UNIT;
    }

    public void setIS_SHOW_TOP_TITLE(String IS_SHOW_TOP_TITLE) {
        this.IS_SHOW_TOP_TITLE = IS_SHOW_TOP_TITLE;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes the caller makes to
     * that list are seen here; setMARK_LIST works the same way.
     */
    public void setLabelList(List<LabelList> labelList) {
        this.labelList = labelList;
    }

    public void setMARK_LIST(List<MarkList> MARK_LIST) {
        this.MARK_LIST = MARK_LIST;
    }

    /**
     * Orders products ascending by the integer value of PRDT_SORT: -1 puts this product before v,
     * 1 after it, and 0 means the two sort values are equal whatever the other fields hold.
     */
    @Override
    public int compareTo(@NonNull Object v) {
        // The cast throws ClassCastException if v is not a ProductVo, and a null v makes the next
        // line throw NullPointerException when it reads s.PRDT_SORT.
        ProductVo s = (ProductVo) v;
        // Integer.decode reads plain decimal, hex with a 0x, 0X or # prefix, and octal with a
        // leading 0, so "010" counts as 8 and "0x10" as 16. For example, PRDT_SORT "3" against
        // "12" fails this test and gives 3 < 12 on the next one, returning -1. Both values are
        // decoded again for that second test.
        if (Integer.decode(this.PRDT_SORT) > Integer.decode(s.PRDT_SORT)) {
            return 1;
        } else if (Integer.decode(this.PRDT_SORT) < Integer.decode(s.PRDT_SORT)) {
            return -1;
        }
        // Reached only when neither value is larger, e.g. "5" against "05", which both decode to
        // 5.
        return 0;
    }
}
