package com.ixreno.sdk.gatt;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the services the link looks for, filled before a discovery is walked.
 */
final class GattServices {
    static final Map<String, String> names = new HashMap<>();

    private GattServices() {
    }

    static void prepare() {
        names.clear();
        names.put(BleGattManager.primaryServiceUuidString, "key service");
        names.put(BleGattManager.secondaryServiceUuidString, "key service (UART)");
    }
}
