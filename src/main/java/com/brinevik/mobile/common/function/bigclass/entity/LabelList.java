/*
 * Holds one label's name and background colour as two strings with plain getters and setters;
 * nothing is parsed or validated, so values stay exactly as set.
 */
package com.brinevik.mobile.common.function.bigclass.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class LabelList extends YTBaseVo {
    //标签背景颜色
    private String LABEL_COLOR;
    //标签名称
    private String LABEL_NAME;

    public String getLABEL_COLOR() {
        return LABEL_COLOR;
    }

    public void setLABEL_COLOR(String LABEL_COLOR) {
        this.LABEL_COLOR = LABEL_COLOR;
    }

    public String getLABEL_NAME() {
        return LABEL_NAME;
    }

    public void setLABEL_NAME(String LABEL_NAME) {
        this.LABEL_NAME = LABEL_NAME;
    }
}
