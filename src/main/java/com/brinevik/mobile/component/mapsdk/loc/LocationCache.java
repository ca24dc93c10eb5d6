/*
 * Keeps the latest Location in one static field shared by the whole process. It is null until
 * setLocation is called, which LocationClient does on each GPS or network fix.
 */
package com.brinevik.mobile.component.mapsdk.loc;

/**
 * 位置信息缓存工具
 */
public class LocationCache {
    private static Location location;
    public static Location getLastKnownLocation() {
        return location;
    }

    public static void setLocation(Location location) {
        LocationCache.location = location;
    }
}
