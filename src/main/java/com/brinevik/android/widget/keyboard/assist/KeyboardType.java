package com.brinevik.android.widget.keyboard.assist;

/**
 * 安全键盘类型（与 xml 属性 keyboardType 的 0..5 一一对应）
 */
public enum KeyboardType {
    CHARACTER,
    LETTER_NUMBER,
    NUMBER,
    MONEY,
    IDCARD,
    TEL
}
