package com.rennobex.device.key;

/**
 * Passes the key's progress on to the caller: 1 (the data is on the key, waiting for its button)
 * becomes 17 "press the key". Failures are answered by the driver itself once the operation ends.
 */
public class MyCallback implements OnOpenDeviceListener {
    private IUKeyInterface.OnSafeCallback callback;

    public void initcallback(IUKeyInterface.OnSafeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOpen(int state) {
        if (callback != null && state == 1) {
            callback.onResult(17, "NXY_PRESS_KEY");
        }
    }
}
