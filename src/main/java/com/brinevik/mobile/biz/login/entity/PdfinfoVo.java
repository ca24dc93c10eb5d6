/*
 * Carries a PDF file address in pdfUrl and a subtitle in subTitle, each with a plain getter and
 * setter.
 */
package com.brinevik.mobile.biz.login.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class PdfinfoVo extends YTBaseVo {
    /**
     * PDF的文件包含文件地址
     */
    private String pdfUrl;
    /**
     * 标题内容
     */
    private String subTitle;

    public String getPdfUrl() {
        return pdfUrl;
    }
    public String getSubTitle() {
        return subTitle;
    }
    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
