package com.brinevik.android.widget.keyboard.listener;

import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;

/**
 * 安全输入框的键盘显示/隐藏监听
 */
public interface EditTextKeyboardListener {
    void onHideKeyboard(YTSafeEditText editText, KeyboardHideState state);

    void onShowKeyboard(YTSafeEditText editText);
}
