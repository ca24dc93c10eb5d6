package com.brinevik.android.widget.keyboard.listener;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;

/**
 * 键盘输入监听
 */
public interface KeyboardInputListener {
    /**
     * @param keyboard 键盘
     * @param text     输入内容，加密模式下为空串
     * @param length   输入长度
     */
    void afterKeyInput(YTSafeKeyboard keyboard, String text, int length);
}
