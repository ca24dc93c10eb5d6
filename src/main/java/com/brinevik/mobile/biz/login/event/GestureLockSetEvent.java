package com.brinevik.mobile.biz.login.event;

/**
 * 描    述: 手势锁重置广播事件
 */
public class GestureLockSetEvent {
    /**
     * Unset public fields stay 0, null and false, and this class does not define the type values.
     */
    public int     type;
    public String  gesture; // 手势
    public boolean enabled; // 是否开启
}
