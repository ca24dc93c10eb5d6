/*
 * Shows a bottom-aligned dialog that asks the user to confirm a signature on their UKey. Tapping
 * Sign creates a ConnectBluetoothManager and connects to the logged-in user's UKey ID from
 * UserManager. When the connection succeeds, it disconnects at once and, if the fragment is still
 * added, posts a PluginResultEvent of type "UkeySign" with data "onSignSuc" on the default
 * EventBus. Cancel just closes the dialog.
 */
package com.brinevik.mobile.biz.login.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.example.bluetoothkey.ConnectBluetoothManager;

import org.greenrobot.eventbus.EventBus;

/**
 * UKey 签署确认框（底部）：点“签署”连接当前用户的 UKey，连接成功即签署成功，
 * 发出 PluginResultEvent("onSignSuc")
 */
public class UkeyBottomDialog extends DialogFragment {
    /**
     * Holds the manager from the latest connect attempt; each tap on Sign replaces it with a new
     * one.
     */
    private ConnectBluetoothManager bluetoothManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("UKey签署")
                .setMessage("请打开UKey并在UKey上确认签署")
                .setPositiveButton("签署", null)
                .setNegativeButton("取消", null).create();
        // Aligns the window to the bottom of the screen, which makes it read as a bottom sheet.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // getButton returns a button only once the dialog is shown, which is why the click handler
        // is attached in onShow.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener((View v) -> connectBluetooth()));
        return dialog;
    }

    /** 连接 UKey；框已关闭时不再发出签署结果 */
    public void connectBluetooth() {
        // Returns without connecting when the fragment is not attached, because getActivity would
        // then have no context for the manager.
        if (!isAdded()) {
            return;
        }
        final ConnectBluetoothManager manager = new ConnectBluetoothManager(getActivity());
        bluetoothManager = manager;
        manager.setConnectSucListener(new ConnectBluetoothManager.onConnectSucListener() {
            @Override
            public void onConnectSuccess() {
                // The connection is only a check of the key, so it is closed right away on
                // success.
                manager.disconnect();
                // The user may close the dialog while the connection is in progress; in that case
                // the success is dropped and no event is posted.
                if (isAdded()) {
                    PluginResultEvent event = new PluginResultEvent();
                    event.setType("UkeySign");
                    event.setData("onSignSuc");
                    EventBus.getDefault().post(event);
                }
            }
        });
        // Connects with the current user's UKEY_ID and passes null for the other two connectUKey
        // arguments.
        bluetoothManager.connectUKey(UserManager.getInstance().getUserInfo().getUKEY_ID(), null, null);
    }
}
