/*
 * Shows a "searching" progress dialog and, 10 seconds after the dialog is created, tells the
 * listener that the scan has finished. The delayed callback is removed when the view is destroyed,
 * so a dismissed dialog does not report a finish later.
 */
package com.brinevik.mobile.biz.login.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

/**
 * 搜索设备中：与蓝牙搜索同长（10 秒）后通知搜索结束
 */
public class ScanDeviceDialog extends DialogFragment {
    /**
     * The delay in milliseconds before onScanFinish fires; the class comment pairs it with the
     * Bluetooth search length.
     */
    public static final long SCAN_MILLIS = 10000;
    /**
     * Bound to the main looper, so onScanFinish always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private onScanFinishListener listener;
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel exactly what was posted.
     */
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onScanFinish();
            }
        }
    };

    public interface onScanFinishListener {
        void onScanFinish();
    }

    public static ScanDeviceDialog newInstance() {
        return new ScanDeviceDialog();
    }

    public void setListener(onScanFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在搜索UKey设备...");
        // The delay is posted each time the dialog is created; if the fragment is recreated, for
        // example on rotation, the 10-second wait starts over.
        handler.postDelayed(finish, SCAN_MILLIS);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending finish before teardown, so the listener is not called once the
        // dialog's view has gone.
        handler.removeCallbacks(finish);
        super.onDestroyView();
    }
}
