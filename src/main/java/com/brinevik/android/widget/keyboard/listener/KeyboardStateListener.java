/*
 * Callback interface for keyboard show and hide events, passing the keyboard instance and, on
 * hide, its KeyboardHideState.
 */
package com.brinevik.android.widget.keyboard.listener;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;

/**
 * 键盘显示/隐藏监听
 */
public interface KeyboardStateListener {
    void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState state);

    void onShowKeyboard(YTSafeKeyboard keyboard);
}
