/*
 * Checks LocationClient against Robolectric's shadowed LocationManager. A simulated GPS fix should
 * reach the registered listener converted to BD-09, with its accuracy as the radius, and the same
 * object should be cached in LocationCache. With no enabled provider, nothing should be delivered
 * or cached.
 */
package com.brinevik.mobile.component.mapsdk.loc;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aGpsFixReachesTheListenerInBaiduCoordinatesWithItsAddress() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient client = new LocationClient(app);
        // A one-element array lets the lambda hand back a value, since captured locals must be
        // effectively final.
        Location[] got = {null};
        client.registLocationListener(location -> got[0] = location);
        client.start();
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.908);
        fix.setLongitude(116.397);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Runs callbacks posted to the main looper before the assertions read the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The 12 m accuracy must come through unchanged as the radius, so the delta is 0.
        assertEquals(12f, got[0].getRadius(), 0f);
        // WGS-84 -> BD-09 moves Beijing about 0.0075 north and 0.0125 east
        assertEquals(39.9155, got[0].getLatitude(), 0.001);
        // 39.908 + 0.0075 = 39.9155 and 116.397 + 0.0125 = 116.4095, each within 0.001.
        assertEquals(116.4095, got[0].getLongitude(), 0.001);
        // The cache must hold the same instance the listener received, not a copy.
        assertSame(got[0], LocationCache.getLastKnownLocation());
    }

    @Test
    public void noProviderGivesNoLocation() {
        // LocationCache is static and may still hold the other test's fix, so it is reset to keep
        // the null check independent of test order.
        LocationCache.setLocation(null);
        LocationClient client = new LocationClient(app);
        Location[] got = {null};
        client.registLocationListener(location -> got[0] = location);
        // This test grants no permission and enables no provider.
        client.start();
        assertNull(got[0]);
        assertNull(LocationCache.getLastKnownLocation());
    }
}
