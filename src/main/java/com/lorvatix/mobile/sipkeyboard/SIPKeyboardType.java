package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.common.annotation.Keep;

/**
 * 键盘种类
 */
@Keep
public enum SIPKeyboardType {
    /* 字符键盘*/
    QWERT_KEYBOARD,
    /* 纯数字键盘*/
    NUMBER_KEYBOARD,
    /* 带小数点的数字键盘*/
    NUMBER_DECIMAL_KEYBOARD,
    /* 身份证键盘*/
    IDENTITY_KEYBOARD,
}
