/*
 * Callback pair that starts a waiting state with a message and later cancels it.
 */
package com.brinevik.mobile.biz.launcher.listener;

public interface WaitingDialogListener {
    void onWaitingStart(String msg);

    void onWaitingCancel();
}
