/*
 * Holds one notice entry from the list reply, every field as a string. Only four fields are read
 * in this package, by the detail request and by the list adapter; the rest are carried but not
 * used here.
 */
package com.brinevik.mobile.biz.launcher.app.message;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class MessageInfoVo extends YTBaseVo {
    private String CLICK_ACT_BODY_VAlUE;
    private String IS_POPUP;
    private String NEWS_ICON;
    /**
     * Sent as NOTICE_ID when the details of this entry are requested.
     */
    private String NEWS_ID;
    /**
     * Shown as the row title, and also compared with the adapter's fixed end-of-list text; an
     * entry with that title is drawn as a footer instead of a message.
     */
    private String NEWS_MAIN_TITLE;
    /**
     * Shown as the row's content line.
     */
    private String NEWS_SUB_TITLE;
    private String NEWS_TYPE;
    private String NEWS_TYPE_TITLE;
    private String NEWS_URL;
    private String NOTICE_CONT;
    /**
     * Shown alone as the row's time text; UPD_TIME is not displayed by the adapter.
     */
    private String UPD_DATE;
    private String UPD_TIME;

    public String getCLICK_ACT_BODY_VAlUE() {
        return CLICK_ACT_BODY_VAlUE;
    }

    public String getIS_POPUP() {
        return IS_POPUP;
    }

    public String getNEWS_ICON() {
        return NEWS_ICON;
    }

    public String getNEWS_ID() {
        return NEWS_ID;
    }

    public String getNEWS_MAIN_TITLE() {
        return NEWS_MAIN_TITLE;
    }

    public String getNEWS_SUB_TITLE() {
        return NEWS_SUB_TITLE;
    }

    public String getNEWS_TYPE() {
        return NEWS_TYPE;
    }

    public String getNEWS_TYPE_TITLE() {
        return NEWS_TYPE_TITLE;
    }

    public String getNEWS_URL() {
        return NEWS_URL;
    }

    public String getNOTICE_CONT() {
        return NOTICE_CONT;
    }

    public String getUPD_DATE() {
        return UPD_DATE;
    }

    public String getUPD_TIME() {
        return UPD_TIME;
    }

    public void setCLICK_ACT_BODY_VAlUE(String CLICK_ACT_BODY_VAlUE) {
        this.CLICK_ACT_BODY_VAlUE = CLICK_ACT_BODY_VAlUE;
    }

    public void setIS_POPUP(String IS_POPUP) {
        this.IS_POPUP = IS_POPUP;
    }

    public void setNEWS_ICON(String NEWS_ICON) {
        this.NEWS_ICON = NEWS_ICON;
    }

    public void setNEWS_ID(String NEWS_ID) {
        this.NEWS_ID = NEWS_ID;
    }

    public void setNEWS_MAIN_TITLE(String NEWS_MAIN_TITLE) {
        this.NEWS_MAIN_TITLE = NEWS_MAIN_TITLE;
    }

    public void setNEWS_SUB_TITLE(String NEWS_SUB_TITLE) {
        this.NEWS_SUB_TITLE = NEWS_SUB_TITLE;
    }

    public void setNEWS_TYPE(String NEWS_TYPE) {
        this.NEWS_TYPE = NEWS_TYPE;
    }

    public void setNEWS_TYPE_TITLE(String NEWS_TYPE_TITLE) {
        this.NEWS_TYPE_TITLE = NEWS_TYPE_TITLE;
    }

    public void setNEWS_URL(String NEWS_URL) {
        this.NEWS_URL = NEWS_URL;
    }

    public void setNOTICE_CONT(String NOTICE_CONT) {
        this.NOTICE_CONT = NOTICE_CONT;
    }

    public void setUPD_DATE(String UPD_DATE) {
        this.UPD_DATE = UPD_DATE;
    }

    public void setUPD_TIME(String UPD_TIME) {
        this.UPD_TIME = UPD_TIME;
    }
}
