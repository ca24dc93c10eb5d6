/* Stand-in for the Baidu Map SDK (not served by any registry): only the members the app calls, with working behaviour. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final MapStatus status;
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLng target, Float zoom, LatLngBounds bounds) {
        this.status = status;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The status after applying this update to the current one. */
    MapStatus apply(MapStatus current) {
        if (status != null) {
            return status;
        }
        if (bounds != null) {
            // The zoom level at which the bounds' larger side fits a 20 degree-wide level-3 view.
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            float z = span <= 0 ? 19f : (float) Math.max(3, Math.min(19, 3 + Math.log(20 / span) / Math.log(2)));
            return new MapStatus(bounds.getCenter(), z, bounds);
        }
        return new MapStatus(target != null ? target : current.target, zoom != null ? zoom : current.zoom, null);
    }
}
