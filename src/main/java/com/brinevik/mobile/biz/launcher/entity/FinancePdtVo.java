/*
 * Holds one product entry for display; every field is a String except MARK_LISTS, a List of
 * MarkList, and each getter and setter passes its value through unchanged. No field has
 * serialization annotations, so if a name-based mapper such as Gson fills it, the keys are these
 * exact upper-case field names and renaming a field breaks that match.
 */
package com.brinevik.mobile.biz.launcher.entity;

import com.brinevik.mobile.common.function.bigclass.entity.MarkList;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class FinancePdtVo extends YTBaseVo {

    private String PRDCODE; // 理财产品代码
    private String PRDNAME; // 理财产品名称
    /**
     * The holding term comes as two separate strings, value and unit; nothing here combines or
     * checks them.
     */
    private String PRDCYCLE_UNIT; // 持有期限单位
    private String PRDLIFECYCLE; // 持有期限
    private String PRD_CLCY; // 币种
    private String SALESTATUS; // 销售状态
    /**
     * A ready-made description rather than a number, so any arithmetic on the minimum amount needs
     * parsing first.
     */
    private String PFIRST_AMT_DESC; // 最小认购金额
    private String RISK_NAME; // 风险等级
    private String INCOME_TYPE; // 收益类型
    /**
     * Both ranges are stored as finished text, not as low and high numbers.
     */
    private String PROYIELD_TEXT; // 预期年化收益率区间
    private String BENCHMARK_TEXT; // 业绩比较基准区间
    private String PRD_TYPE; // 理财产品类型
    /**
     * Null when unset; the getter returns the stored list itself, not a copy, so caller edits show
     * up here.
     */
    private List<MarkList> MARK_LISTS;
    /**
     * These three labels are stored and returned verbatim, like the other display texts.
     */
    private String BTN_TEXT;
    private String RATE_TEXT;
    private String TREM_TEXT;
    /**
     * The upper-end texts are set independently; nothing keeps them consistent with PROYIELD_TEXT
     * or BENCHMARK_TEXT.
     */
    private String MAX_BENCHMARK_TEXT;
    private String MAX_PROYIELD_TEXT;
    /**
     * A plain String; nothing here validates it as a URL or opens it.
     */
    private String LINK_URL;

    public String getBENCHMARK_TEXT() {
        return BENCHMARK_TEXT;
    }

    public String getBTN_TEXT() {
        return BTN_TEXT;
    }

    public String getINCOME_TYPE() {
        return INCOME_TYPE;
    }

    public String getLINK_URL() {
        return LINK_URL;
    }

    public List<MarkList> getMARK_LISTS() {
        return MARK_LISTS;
    }

    public String getMAX_BENCHMARK_TEXT() {
        return MAX_BENCHMARK_TEXT;
    }

    public String getMAX_PROYIELD_TEXT() {
        return MAX_PROYIELD_TEXT;
    }

    public String getPFIRST_AMT_DESC() {
        return PFIRST_AMT_DESC;
    }

    /**
     * @return 理财产品代码
     */
    public String getPRDCODE() {
        return PRDCODE;
    }

    public String getPRDCYCLE_UNIT() {
        return PRDCYCLE_UNIT;
    }

    /**
     * @return 持有期限
     */
    public String getPRDLIFECYCLE() {
        return PRDLIFECYCLE;
    }

    /**
     * @return 理财产品名称
     */
    public String getPRDNAME() {
        return PRDNAME;
    }

    /**
     * @return 币种
     */
    public String getPRD_CLCY() {
        return PRD_CLCY;
    }

    public String getPRD_TYPE() {
        return PRD_TYPE;
    }

    public String getPROYIELD_TEXT() {
        return PROYIELD_TEXT;
    }

    public String getRATE_TEXT() {
        return RATE_TEXT;
    }

    /**
     * @return 风险等级
     */
    public String getRISK_NAME() {
        return RISK_NAME;
    }

    /**
     * @return 销售状态
     */
    public String getSALESTATUS() {
        return SALESTATUS;
    }

    public String getTREM_TEXT() {
        return TREM_TEXT;
    }

    /**
     * Setters assign directly with no null or format checks, so an entry may be only partly
     * filled.
     */
    public void setBENCHMARK_TEXT(String BENCHMARK_TEXT) {
        this.BENCHMARK_TEXT = BENCHMARK_TEXT;
    }

    public void setBTN_TEXT(String BTN_TEXT) {
        this.BTN_TEXT = BTN_TEXT;
    }

    public void setINCOME_TYPE(String INCOME_TYPE) {
        this.INCOME_TYPE = INCOME_TYPE;
    }

    public void setLINK_URL(String LINK_URL) {
        this.LINK_URL = LINK_URL;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are visible through
     * getMARK_LISTS.
     */
    public void setMARK_LISTS(List<MarkList> MARK_LISTS) {
        this.MARK_LISTS = MARK_LISTS;
    }

    public void setMAX_BENCHMARK_TEXT(String MAX_BENCHMARK_TEXT) {
        this.MAX_BENCHMARK_TEXT = MAX_BENCHMARK_TEXT;
    }

    public void setMAX_PROYIELD_TEXT(String MAX_PROYIELD_TEXT) {
        this.MAX_PROYIELD_TEXT = MAX_PROYIELD_TEXT;
    }

    public void setPFIRST_AMT_DESC(String PFIRST_AMT_DESC) {
        this.PFIRST_AMT_DESC = PFIRST_AMT_DESC;
    }

    public void setPRDCODE(String PRDCODE) {
        this.PRDCODE = PRDCODE;
    }

    public void setPRDCYCLE_UNIT(String PRDCYCLE_UNIT) {
        this.PRDCYCLE_UNIT = PRDCYCLE_UNIT;
    }

    public void setPRDLIFECYCLE(String PRDLIFECYCLE) {
        this.PRDLIFECYCLE = PRDLIFECYCLE;
    }

    public void setPRDNAME(String PRDNAME) {
        this.PRDNAME = PRDNAME;
    }

    public void setPRD_CLCY(String PRD_CLCY) {
        this.PRD_CLCY = PRD_CLCY;
    }

    public void setPRD_TYPE(String PRD_TYPE) {
        this.PRD_TYPE = PRD_TYPE;
    }

    public void setPROYIELD_TEXT(String PROYIELD_TEXT) {
        this.PROYIELD_TEXT = PROYIELD_TEXT;
    }

    public void setRATE_TEXT(String RATE_TEXT) {
        this.RATE_TEXT = RATE_TEXT;
    }

    public void setRISK_NAME(String RISK_NAME) {
        this.RISK_NAME = RISK_NAME;
    }

    public void setSALESTATUS(String SALESTATUS) {
        this.SALESTATUS = SALESTATUS;
    }

    public void setTREM_TEXT(String TREM_TEXT) {
        this.TREM_TEXT = TREM_TEXT;
    }
}
