/*
 * Plain value object holding a date picker's state as strings: the current, start and end dates,
 * the format text they are written in, and a flag for whether the picker is open. The accessors
 * only read and write fields and do no parsing or range checking, so callers must keep the three
 * dates consistent with the format and with each other.
 */
package com.brinevik.mobile.biz.h5.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class DatePickerEventVo extends YTBaseVo {

    // 当前时间
    private String curDate;
    // 开始时间
    private String startDate;
    // 结束时间
    private String endDate;
    // 日期格式
    private String format;
    // 当前时间Picker是打开已关闭
    private boolean open;

    public String getCurDate() {
        return curDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFormat() {
        return format;
    }

    public String getStartDate() {
        return startDate;
    }

    public boolean isOpen() {
        return open;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
