/*
 * Asks the user to switch the UKey on and hold it near the phone before a search. Confirming calls
 * the listener's onSure, which is where the caller starts scanning. The dialog offers just one
 * button.
 */
package com.brinevik.mobile.biz.login.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * UKey 登录提示：请打开 UKey 电源并靠近手机，确定后开始搜索
 */
public class UkeyHintDialog extends DialogFragment {
    /**
     * Set after newInstance and before the dialog is shown; if it is null, confirming just closes
     * the dialog.
     */
    private SureOnClickListener listener;

    public interface SureOnClickListener {
        void onSure();
    }

    public static UkeyHintDialog newInstance() {
        return new UkeyHintDialog();
    }

    public void setListener(SureOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("请打开UKey电源，并将UKey靠近手机")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button also closes the dialog, so onSure runs while the hint is
                        // being dismissed.
                        if (listener != null) {
                            listener.onSure();
                        }
                    }
                }).create();
    }
}
