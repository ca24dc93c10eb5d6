/*
 * Callback interface reporting when the keyboard is shown for, or hidden from, an input view, with
 * the hide state.
 */
package com.brinevik.android.widget.keyboard.listener;

import android.view.View;

import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;

/**
 * 安全输入框的键盘显示/隐藏监听
 */
public interface EditTextKeyboardListener {
    void onHideKeyboard(View editText, KeyboardHideState state);

    void onShowKeyboard(View editText);
}
