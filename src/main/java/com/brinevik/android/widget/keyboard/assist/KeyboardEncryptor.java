/*
 * Single-method hook that turns the keyboard's input text into its encrypted form.
 */
package com.brinevik.android.widget.keyboard.assist;

/**
 * 控件输入数据加密器，配置后 getInputText 返回其加密结果
 */
public interface KeyboardEncryptor {
    String encrypt(String input);
}
