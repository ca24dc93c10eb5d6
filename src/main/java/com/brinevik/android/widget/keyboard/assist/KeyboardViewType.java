/*
 * Eight panel layouts, a set separate from the six KeyboardType values.
 */
package com.brinevik.android.widget.keyboard.assist;

/**
 * 键盘面板类型，由 KeyboardFactory 映射到具体面板
 */
public enum KeyboardViewType {
    NUMBER,
    MONEY,
    IDCARD,
    NUMBER_ABC,
    ABC_ALL,
    LETTER_NUMBER,
    SIGN_ABC,
    TEL
}
