/* Stand-in for the Baidu Location SDK (not served by any registry): only the members the app calls, working on the platform LocationManager and Geocoder. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
