package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.common.annotation.Keep;

/**
 * 自定义样式的功能键种类
 */
@Keep
public enum SIPOperationKeyType {
    /**
     * 所有功能键
     */
    SIP_OPERATION_KEY_ALL,
    /**
     * 完成
     */
    SIP_OPERATION_KEY_DONE,
    /**
     * 删除
     */
    SIP_OPERATION_KEY_DELETE,
    /**
     * 切换符号
     */
    SIP_OPERATION_KEY_SWITCH_SYMBOL,
    /**
     * 切换字母
     */
    SIP_OPERATION_KEY_SWITCH_LETTER,
    /**
     * 切换大小写
     */
    SIP_OPERATION_KEY_SWITCH_UPPER,
}
