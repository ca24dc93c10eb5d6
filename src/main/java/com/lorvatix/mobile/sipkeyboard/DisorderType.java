package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.common.annotation.Keep;

/**
 * 乱序行为
 */
@Keep
public enum DisorderType {
    /**
     * 不乱序
     */
    NONE,
    /**
     * 仅数字乱序
     */
    ONLY_DIGITAL,
    /**
     * 仅字母乱序
     */
    ONLY_LETTER,
    /**
     * 数字字母均乱序
     */
    ALL,
}
