package com.brinevik.android.widget.keyboard.assist;

/**
 * 密码验证接口
 */
public interface IPasswordChecker {
    /**
     * @param password 键盘输入内容（getText(false) 的形式）
     * @return 验证是否通过
     */
    boolean verify(String password);
}
