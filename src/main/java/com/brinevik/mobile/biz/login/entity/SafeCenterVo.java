/*
 * One safe-center list entry, holding only the title text its row shows.
 */
package com.brinevik.mobile.biz.login.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * 安全中心列表项
 */
public class SafeCenterVo extends YTBaseVo {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
