package com.ixreno.sdk.gatt;

/**
 * Link state changes of {@link BleGattManager}: 0 disconnected, 1 connecting, 8 ready (all
 * notifications enabled), 10 disconnecting.
 */
public interface StateListener {
    void onStateChanged(int state);
}
