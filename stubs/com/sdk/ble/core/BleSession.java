package com.sdk.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import blekey.BleKey;

/**
 * Stand-in for the key vendor's BLE session (not served). It links to the key at a Bluetooth
 * address (the {@link BleKey} stand-in found there) and reports the link through its
 * {@link ConnectionCallback} (1 connecting, 8 ready, 0 down). transmit frames an APDU as
 * {@code 13 00 LL LL CK <APDU>} (CK = XOR of the APDU), hands it to the key and unpacks the
 * answer frame into a {@link ResponseData} (payload and checksum byte, checked by the caller).
 * It has no Android GATT connection of its own, so getGatt gives null.
 */
public class BleSession {
    /** The codes the key channel knows: link down, and no answer within the timeout. */
    public static final int DISCONNECTED = 45063;
    public static final int TIMEOUT = 45064;

    private ConnectionCallback callback;
    private BluetoothAdapter adapter;
    private volatile BleKey key;

    public boolean initialize(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    public boolean connect(final String address) {
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        report(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BleKey found = BleKey.at(address);
                if (found != null && found.link()) {
                    key = found;
                    report(8);
                } else {
                    report(0);
                }
            }
        }, "BleSession-connect").start();
        return true;
    }

    public int transmit(byte[] apdu, ResponseData response, int timeoutMs) {
        BleKey peer = key;
        if (peer == null) {
            return DISCONNECTED;
        }
        byte[] frame = new byte[apdu.length + 5];
        frame[0] = 0x13;
        frame[2] = (byte) (apdu.length >> 8);
        frame[3] = (byte) apdu.length;
        int ck = 0;
        for (byte b : apdu) {
            ck ^= b & 0xFF;
        }
        frame[4] = (byte) ck;
        System.arraycopy(apdu, 0, frame, 5, apdu.length);
        byte[] answer = peer.receive(frame);
        if (answer == null) {
            key = null;
            report(0);
            return DISCONNECTED;
        }
        if (answer.length < 5) {
            return TIMEOUT;
        }
        int len = (answer[2] & 0xFF) << 8 | answer[3] & 0xFF;
        response.buffer = new byte[Math.max(512, len)];
        System.arraycopy(answer, 5, response.buffer, 0, Math.min(len, answer.length - 5));
        response.length = len;
        response.checksum = answer[4];
        return 0;
    }

    public void disconnect() {
        final BleKey peer = key;
        key = null;
        if (peer != null) {
            peer.unlink();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    report(0);
                }
            }, "BleSession-disconnect").start();
        }
    }

    public static BluetoothGatt getGatt() {
        return null;
    }

    /** Notifications need an Android GATT connection, which this session does not have. */
    public static boolean enableNotification(BluetoothGatt gatt, String serviceUuid, String characteristicUuid) {
        return gatt != null;
    }

    private void report(int state) {
        ConnectionCallback cb = callback;
        if (cb != null) {
            cb.onStateChanged(state);
        }
    }
}
