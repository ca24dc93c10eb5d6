/*
 * Tells the user that no UKey was found. It offers "search again", which calls the refresh
 * listener, and Cancel, which only closes the dialog. The listener is set after newInstance and
 * before the dialog is shown.
 */
package com.brinevik.mobile.biz.login.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 未搜索到 UKey：可重新搜索或取消
 */
public class NoDeviceItemDialog extends DialogFragment {
    /**
     * Optional; while it is null, the retry button just closes the dialog.
     */
    private onRrfreshListener refreshListener;

    public interface onRrfreshListener {
        void onRefresh();
    }

    /**
     * Takes no arguments, because the dialog text is fixed.
     */
    public static NoDeviceItemDialog newInstance() {
        return new NoDeviceItemDialog();
    }

    public void setRefreshListener(onRrfreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("未搜索到UKey设备")
                .setPositiveButton("重新搜索", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                })
                .setNegativeButton("取消", null).create();
    }
}
