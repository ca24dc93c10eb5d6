package com.brinevik.android.widget.keyboard.crypto;

/**
 * 输入字符加密接口：缓冲区只保存本接口返回的字符串.
 */
public interface InputCipher {
    /**
     * @return 新的缓冲区密钥
     */
    String generateKey();

    /**
     * 追加一个字符.
     *
     * @return 追加后的存储串，字符不合法时返回 null
     */
    String appendChar(String text, String ch, String key);

    /**
     * 由存储串的前 length 个字符得出输出值.
     */
    String encrypt(String text, int length, String key);

    /**
     * 删除最后一个字符.
     *
     * @return 删除后的存储串，无可删除时返回 null
     */
    String removeLast(String text, String key);
}
