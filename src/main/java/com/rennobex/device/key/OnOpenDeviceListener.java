package com.rennobex.device.key;

/**
 * Progress of a key operation: 1 the data is on the key and it waits for the button, other
 * values are the NXY codes of a failure.
 */
public interface OnOpenDeviceListener {
    void onOpen(int state);
}
