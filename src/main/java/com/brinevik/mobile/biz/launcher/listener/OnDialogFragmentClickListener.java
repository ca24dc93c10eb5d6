/*
 * Callbacks for dialog buttons: confirm, cancel, the middle button of a three-button dialog, and
 * dismiss.
 */
package com.brinevik.mobile.biz.launcher.listener;

/**
 * 确认取消按钮点击时触发回调的接口
 */
public interface OnDialogFragmentClickListener {

    /**
     * dialog确认按钮点击事件
     */
    void onConfirm();

    /**
     * dialog取消按钮点击事件
     */
    void onCancel();

    /**
     *  dialog三个按钮时点击中间按钮的事件
     */
    void onNeutralClick();

    void onDismissClick();

}
