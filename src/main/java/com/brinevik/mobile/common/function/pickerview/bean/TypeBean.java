/*
 * Pairs a code with display text for a picker row: the picker shows the text through
 * getPickerViewText, while getCode returns the code paired with that label.
 */
package com.brinevik.mobile.common.function.pickerview.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 选择器包含类型
 */
public class TypeBean implements IPickerViewData {
    public String code;
    public String text;

    public TypeBean(String code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override
    public String getPickerViewText() {
        return this.text;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
