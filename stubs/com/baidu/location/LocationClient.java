/* Stand-in for the Baidu Location SDK (not served by any registry): only the members the app calls, working on the platform LocationManager and Geocoder. */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asks the platform providers the option's mode allows (GPS and/or network) for fixes, converts
 * them to the option's coordinate type (WGS-84 -> GCJ-02 -> BD-09) and, when asked, fills the
 * address from the Geocoder. A start without any provider or permission reports
 * TypeCriteriaException.
 */
public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        Location best = null;
        boolean requested = false;
        for (String provider : providers()) {
            try {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f, platformListener, Looper.getMainLooper());
                requested = true;
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
        if (best != null) {
            // The newest cached fix among the enabled providers goes to the listeners at once, on
            // the thread that called start(), before start() returns. The Baidu SDK's start()
            // returns first and reports its result later through the listener. When scanSpan is
            // below 1000 and this cached fix is delivered, deliver stops the client, so no live
            // fix ever follows.
            deliver(best);
        } else if (!requested) {
            BDLocation failed = new BDLocation();
            failed.locType = BDLocation.TypeCriteriaException;
            notifyListeners(failed);
        }
    }

    public void stop() {
        if (started) {
            manager.removeUpdates(platformListener);
            started = false;
        }
    }

    private List<String> providers() {
        List<String> list = new ArrayList<>();
        if (option.mode != LocationClientOption.LocationMode.Battery_Saving) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        return list;
    }

    private void deliver(Location fix) {
        if (!started) {
            return;
        }
        if (fix.isFromMockProvider() && !option.enableSimulateGps) {
            return;
        }
        BDLocation loc = new BDLocation();
        loc.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        double[] p = convert(fix.getLatitude(), fix.getLongitude(), option.coorType);
        loc.latitude = p[0];
        loc.longitude = p[1];
        loc.radius = fix.getAccuracy();
        loc.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(fix.getTime());
        loc.altitude = option.needAltitude ? fix.getAltitude() : Double.MIN_VALUE;
        loc.speed = fix.getSpeed() * 3.6f;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    loc.address.country = a.getCountryName();
                    loc.address.province = a.getAdminArea();
                    loc.address.city = a.getLocality();
                    loc.address.district = a.getSubLocality();
                    loc.address.street = a.getThoroughfare();
                    loc.address.streetNumber = a.getSubThoroughfare();
                    loc.address.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    loc.locationDescribe = a.getFeatureName();
                }
            } catch (Exception e) {
                // no address for this fix
            }
        }
        notifyListeners(loc);
        if (option.scanSpan < 1000) {
            stop();
        }
    }

    private void notifyListeners(BDLocation loc) {
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(loc);
        }
    }

    /** WGS-84 to GCJ-02 (China offset) and on to BD-09 as the coordinate type asks. */
    static double[] convert(double lat, double lon, String coorType) {
        if ("wgs84".equalsIgnoreCase(coorType) || lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lon};
        }
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        double gLat = lat + (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        double gLon = lon + (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        if (!"bd09ll".equalsIgnoreCase(coorType)) {
            return new double[]{gLat, gLon};
        }
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(gLon * gLon + gLat * gLat) + 0.00002 * Math.sin(gLat * xPi);
        double theta = Math.atan2(gLat, gLon) + 0.000003 * Math.cos(gLon * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
