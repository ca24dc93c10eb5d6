/*
 * Shows the found UKeys as a single-choice list. The list comes from the "deviceList" string-list
 * argument. Tapping an entry closes the dialog and hands that entry's text to the registered
 * listener; Cancel only closes it.
 */
package com.brinevik.mobile.biz.login.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

/**
 * 搜索到的 UKey 列表（参数 "deviceList"），点选一项即返回其设备号
 */
public class DeviceListDialog extends DialogFragment {
    /**
     * Set through setListener before the dialog is shown; while it is null, a tap still dismisses
     * the dialog but reports nothing.
     */
    private onGotoLoginDateListener listener;

    public interface onGotoLoginDateListener {
        void onDeviceSelected(String deviceNo);
    }

    public void setListener(onGotoLoginDateListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing argument bundle or a missing list both give an empty array, so the dialog then
        // opens with no items instead of failing.
        ArrayList<String> list = getArguments() == null ? null : getArguments().getStringArrayList("deviceList");
        final String[] names = list == null ? new String[0] : list.toArray(new String[0]);
        return new AlertDialog.Builder(getActivity())
                .setTitle("请选择UKey")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs, so the listener can
                        // open the next dialog without this one still showing.
                        dismiss();
                        if (listener != null) {
                            // which is the tapped row's index into the same names array the list
                            // was built from, so it always maps to the entry shown.
                            listener.onDeviceSelected(names[which]);
                        }
                    }
                })
                .setNegativeButton("取消", null).create();
    }
}
