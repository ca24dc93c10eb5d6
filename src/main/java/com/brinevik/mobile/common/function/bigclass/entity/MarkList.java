/*
 * Holds a corner mark's description and background colour as plain strings; the accessors only get
 * and set, so any format check is left to the reader.
 */
package com.brinevik.mobile.common.function.bigclass.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;


public class MarkList extends YTBaseVo {
    //角标背景颜色
    private String MARK_COLOR;
    //角标描述
    private String MARK_VAL;

    public String getMARK_COLOR() {
        return MARK_COLOR;
    }

    public void setMARK_COLOR(String MARK_COLOR) {
        this.MARK_COLOR = MARK_COLOR;
    }

    public String getMARK_VAL() {
        return MARK_VAL;
    }

    public void setMARK_VAL(String MARK_VAL) {
        this.MARK_VAL = MARK_VAL;
    }
}
