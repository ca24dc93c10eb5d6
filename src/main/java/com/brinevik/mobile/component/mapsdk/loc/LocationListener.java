/*
 * Callback for each GPS or network fix that LocationClient records, receiving the reused Location
 * object.
 */
package com.brinevik.mobile.component.mapsdk.loc;

/**
 * 定位监听器
 */
public interface LocationListener {
    public void onLocationChanged(Location location);
}
