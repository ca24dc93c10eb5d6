/*
 * Value object holding a single picker result string, with no conversion or validation.
 */
package com.brinevik.mobile.biz.h5.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class DatePickerResultEventVo extends YTBaseVo {
    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
