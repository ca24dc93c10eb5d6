/*
 * The base class for groups of overlays on a Baidu map. A subclass supplies the OverlayOptions,
 * addToMap places them on the map and remembers the Overlay objects it creates, removeFromMap
 * takes those off again, and zoomToSpan fits the camera to the markers and polyline points among
 * them. As a marker click listener, it passes on only clicks on its own markers, through
 * onRouteNodeClick.
 */
package com.brinevik.mobile.component.mapsdk.route.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理：添加到地图、从地图移除、缩放地图使其全部可见
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap mBaiduMap;
    /**
     * Holds only the overlays this manager added, so removeFromMap never touches overlays added by
     * other code.
     */
    private final List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    /**
     * 要添加的覆盖物
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * Clears the previous set before adding, so calling it twice leaves one copy on the map.
     */
    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        // A null options list just leaves the map empty after the removal.
        if (options != null) {
            mOverlayList.addAll(mBaiduMap.addOverlays(options));
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        // The list is cleared after removal, so zoomToSpan and onMarkerClick no longer see the
        // removed overlays.
        mOverlayList.clear();
    }

    /**
     * 缩放地图，使所有覆盖物都在视野内
     */
    public void zoomToSpan() {
        // With nothing added there are no points to fit, so the camera is left where it is.
        if (mBaiduMap == null || mOverlayList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : mOverlayList) {
            // Only markers and polylines add points to the bounds; other overlay types are ignored
            // when fitting.
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                for (LatLng point : ((Polyline) overlay).getPoints()) {
                    builder.include(point);
                }
            }
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers that belong to other managers return false at once, so the subclass hook sees
        // only this group's nodes.
        return mOverlayList.contains(marker) && onRouteNodeClick(marker);
    }

    /**
     * 点击路线上的节点
     */
    public boolean onRouteNodeClick(Marker marker) {
        // The default does not consume the click; a subclass can override it to handle node taps.
        return false;
    }
}
