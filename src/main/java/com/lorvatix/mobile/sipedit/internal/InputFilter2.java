/*
 * Decides whether an input string may enter the given editor.
 */
package com.lorvatix.mobile.sipedit.internal;

/**
 * 输入过滤器
 */
public interface InputFilter2 {
    boolean accept(SipEditTextBase edit, String input);
}
