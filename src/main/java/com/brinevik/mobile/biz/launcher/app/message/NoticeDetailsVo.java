/*
 * Holds the reply to the notice-detail request, which MessageNoticeManager's handler is built to
 * parse into this class. Only STATUS, NEWS_MAIN_TITLE and NOTICE_CONT are read there; MSG is not
 * used in this package.
 */
package com.brinevik.mobile.biz.launcher.app.message;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class NoticeDetailsVo extends YTBaseVo {
    private String MSG;
    private String NEWS_MAIN_TITLE;
    private String NOTICE_CONT;
    /**
     * Compared as text, so only the exact string "1" counts as success.
     */
    private String STATUS;

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public void setNEWS_MAIN_TITLE(String NEWS_MAIN_TITLE) {
        this.NEWS_MAIN_TITLE = NEWS_MAIN_TITLE;
    }

    public void setNOTICE_CONT(String NOTICE_CONT) {
        this.NOTICE_CONT = NOTICE_CONT;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getMSG() {
        return MSG;
    }

    public String getNEWS_MAIN_TITLE() {
        return NEWS_MAIN_TITLE;
    }

    public String getNOTICE_CONT() {
        return NOTICE_CONT;
    }

    public String getSTATUS() {
        return STATUS;
    }
}
