package com.brinevik.android.widget.keyboard.assist;

/**
 * 键盘隐藏原因：OK 为点击完成，CANCEL 为取消或外部关闭
 */
public enum KeyboardHideState {
    OK,
    CANCEL
}
