/*
 * Callback pair for a progress dialog: one receives message text, the other reports cancellation.
 */
package com.brinevik.mobile.biz.h5.listener;

public interface ProgressDialogListener {
    void onMessage(String message);
    void onCancel();
}
