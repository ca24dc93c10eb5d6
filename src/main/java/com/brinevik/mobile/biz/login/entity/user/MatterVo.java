/*
 * One home page to-do item: an event number, a title, an address to open and a total count.
 */
package com.brinevik.mobile.biz.login.entity.user;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * @function 首页待办事项
 */

public class MatterVo extends YTBaseVo {

    /**
     * 事件编号
     */
    private String EVENT_ID;
    /**
     * 标题
     */
    private String EVENT_NAME;
    /**
     * 地址
     */
    private String EVENT_URL;
    /**
     * 总数
     */
    private String TOTAL_NUM;

    public String getEVENT_ID() {
        return EVENT_ID;
    }

    public String getEVENT_NAME() {
        return EVENT_NAME;
    }

    public String getEVENT_URL() {
        return EVENT_URL;
    }

    /**
     * The total is kept as a String, so callers must parse it before comparing or adding counts. A
     * non-numeric or null value has to be handled there.
     */
    public String getTOTAL_NUM() {
        return TOTAL_NUM;
    }

    public void setEVENT_ID(String EVENT_ID) {
        this.EVENT_ID = EVENT_ID;
    }

    public void setEVENT_NAME(String EVENT_NAME) {
        this.EVENT_NAME = EVENT_NAME;
    }

    public void setEVENT_URL(String EVENT_URL) {
        this.EVENT_URL = EVENT_URL;
    }

    public void setTOTAL_NUM(String TOTAL_NUM) {
        this.TOTAL_NUM = TOTAL_NUM;
    }
}
