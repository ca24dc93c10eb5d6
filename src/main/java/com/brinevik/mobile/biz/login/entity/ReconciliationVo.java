/*
 * Home page hint data for pending reconciliation: a menu id, the url to open for reconciliation
 * and the count of pending items.
 */
package com.brinevik.mobile.biz.login.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * @function 首页渲染提示 - 待对账笔数
 */

public class ReconciliationVo extends YTBaseVo {

    /**
     * menu_id
     */
    String menu_id;

    /**
     * 跳转对账的url
     */
    String menu_url;

    /**
     * 待对账笔数
     */
    String NotRcnclDnum;

    public String getMenu_id() {
        return menu_id;
    }

    public String getMenu_url() {
        return menu_url;
    }

    /**
     * Returns the count as a String, so callers must parse it before using it as a number.
     */
    public String getNotRcnclDnum() {
        return NotRcnclDnum;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public void setMenu_url(String menu_url) {
        this.menu_url = menu_url;
    }

    public void setNotRcnclDnum(String notRcnclDnum) {
        NotRcnclDnum = notRcnclDnum;
    }
}
