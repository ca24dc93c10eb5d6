/*
 * Value object for one page of product search results: a list of ProductVo entries plus a message,
 * status, total count, next-page key and a link to product detail pages. ProductVo, nested here,
 * holds one product's fields, such as rate, yield, first amount, code, name, template, lifecycle
 * and sale status. Every value is kept as a String, including counts and amounts such as
 * TOTAL_NUM, YIELD and PFIRSTAMT. Callers must therefore parse them and deal with empty or
 * non-numeric text. Nothing is computed here; the accessors only read and write fields.
 */
package com.brinevik.mobile.biz.h5.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class SearchResultVo extends YTBaseVo {
    /**
     * No list is created by default, so this stays null until setLIST is called; readers should
     * check for null before iterating.
     */
    private List<ProductVo> LIST;
    private String MSG;
    /**
     * Kept as an opaque string for paging; this class never builds or interprets it.
     */
    private String NEXT_KEY;
    // 理财产品列表详情H5地址
    private String PRD_DETAIL_LINK;
    private String STATUS;
    /**
     * The count is stored as text rather than an int, so any arithmetic needs a parse that copes
     * with empty or malformed input.
     */
    private String TOTAL_NUM;

    public List<ProductVo> getLIST() {
        return LIST;
    }

    public String getMSG() {
        return MSG;
    }

    public String getNEXT_KEY() {
        return NEXT_KEY;
    }

    public String getPRD_DETAIL_LINK() {
        return PRD_DETAIL_LINK;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getTOTAL_NUM() {
        return TOTAL_NUM;
    }

    public void setLIST(List<ProductVo> LIST) {
        this.LIST = LIST;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public void setNEXT_KEY(String NEXT_KEY) {
        this.NEXT_KEY = NEXT_KEY;
    }

    public void setPRD_DETAIL_LINK(String PRD_DETAIL_LINK) {
        this.PRD_DETAIL_LINK = PRD_DETAIL_LINK;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public void setTOTAL_NUM(String TOTAL_NUM) {
        this.TOTAL_NUM = TOTAL_NUM;
    }

    /**
     * Static nested, so instances can be created without an enclosing SearchResultVo; it extends
     * the same base class as the outer type.
     */
    public static class ProductVo extends YTBaseVo {
        private String CHMARK;
        private String GUESTRATE;
        private String ISRECOMMEND;
        //是否新客专享
        private String IS_NEW_CLIENT_PRD;
        private String PFIRSTAMT;
        private String PRDCODE;
        private String PRDLIFECYCLE;
        private String PRDNAME;
        private String PRDTEMPLATE;
        private String SALESTATUS;
        /**
         * Stored exactly as received, with no unit, scaling or rounding applied in this class.
         */
        private String YIELD;

        public String getCHMARK() {
            return CHMARK;
        }

        public String getGUESTRATE() {
            return GUESTRATE;
        }

        public String getISRECOMMEND() {
            return ISRECOMMEND;
        }

        public String getIS_NEW_CLIENT_PRD() {
            return IS_NEW_CLIENT_PRD;
        }

        public String getPFIRSTAMT() {
            return PFIRSTAMT;
        }

        public String getPRDCODE() {
            return PRDCODE;
        }

        public String getPRDLIFECYCLE() {
            return PRDLIFECYCLE;
        }

        public String getPRDNAME() {
            return PRDNAME;
        }

        public String getPRDTEMPLATE() {
            return PRDTEMPLATE;
        }

        public String getSALESTATUS() {
            return SALESTATUS;
        }

        public String getYIELD() {
            return YIELD;
        }

        public void setCHMARK(String CHMARK) {
            this.CHMARK = CHMARK;
        }

        public void setGUESTRATE(String GUESTRATE) {
            this.GUESTRATE = GUESTRATE;
        }

        public void setISRECOMMEND(String ISRECOMMEND) {
            this.ISRECOMMEND = ISRECOMMEND;
        }

        public void setIS_NEW_CLIENT_PRD(String IS_NEW_CLIENT_PRD) {
            this.IS_NEW_CLIENT_PRD = IS_NEW_CLIENT_PRD;
        }

        public void setPFIRSTAMT(String PFIRSTAMT) {
            this.PFIRSTAMT = PFIRSTAMT;
        }

        public void setPRDCODE(String PRDCODE) {
            this.PRDCODE = PRDCODE;
        }

        public void setPRDLIFECYCLE(String PRDLIFECYCLE) {
            this.PRDLIFECYCLE = PRDLIFECYCLE;
        }

        public void setPRDNAME(String PRDNAME) {
            this.PRDNAME = PRDNAME;
        }

        public void setPRDTEMPLATE(String PRDTEMPLATE) {
            this.PRDTEMPLATE = PRDTEMPLATE;
        }

        public void setSALESTATUS(String SALESTATUS) {
            this.SALESTATUS = SALESTATUS;
        }

        public void setYIELD(String YIELD) {
            this.YIELD = YIELD;
        }
    }
}
