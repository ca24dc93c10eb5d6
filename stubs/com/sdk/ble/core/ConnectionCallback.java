package com.sdk.ble.core;

/**
 * Stand-in for the key vendor's BLE SDK (not served): link state changes of a {@link BleSession},
 * 0 disconnected, 1 connecting, 8 ready.
 */
public interface ConnectionCallback {
    void onStateChanged(int state);
}
