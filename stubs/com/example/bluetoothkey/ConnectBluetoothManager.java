package com.example.bluetoothkey;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the UKey vendor SDK's Bluetooth connection manager (com.example.bluetoothkey, not
 * served). A plain device: connecting to a key named like the vendor's keys ("61..."/"65...")
 * succeeds when Bluetooth is on, reported on the main thread (callers set the listener after
 * connectUKey); otherwise nothing is reported, as with a key out of reach.
 */
public class ConnectBluetoothManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private onConnectSucListener listener;
    private String connectedKey;

    public interface onConnectSucListener {
        void onConnectSuccess();
    }

    public ConnectBluetoothManager(Activity activity) {
    }

    public void setConnectSucListener(onConnectSucListener listener) {
        this.listener = listener;
    }

    public void connectUKey(final String keyName, Object pin, Object callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (keyName == null || adapter == null || !adapter.isEnabled()
                || !(keyName.startsWith("61") || keyName.startsWith("65"))) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectedKey = keyName;
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }
        });
    }

    public void disconnect() {
        connectedKey = null;
    }

    public String getConnectedKey() {
        return connectedKey;
    }
}
