package com.brinevik.android.widget.keyboard.buffer;

/**
 * 键盘输入缓冲区
 */
public interface InputBuffer {
    void setMaxInputLength(int length);

    void append(String str);

    void setText(String str, int inputLength);

    /**
     * @param plain true 返回内部存储形式（密钥与密文），false 返回 InputCipher.encrypt 的结果
     */
    String getText(boolean plain);

    int getLength();

    void clear();

    void deleteLast();
}
