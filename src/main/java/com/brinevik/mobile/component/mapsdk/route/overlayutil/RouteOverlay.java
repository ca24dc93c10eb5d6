/*
 * Builds the map overlay options for one route line: a start marker, an end marker and one
 * polyline per route step. setData stores the route, and getOverlayOptions rebuilds a fresh list
 * from it on every call, so the route must be set first or the list comes back empty. Subclasses
 * supply only the line color.
 */
package com.brinevik.mobile.component.mapsdk.route.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物：起点、终点标记，每一段的折线
 */
abstract class RouteOverlay<T extends RouteLine<? extends RouteStep>> extends OverlayManager {
    /**
     * Route given to setData; it stays null until then, and a null route yields an empty option
     * list.
     */
    private T mRouteLine;

    RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(T line) {
        this.mRouteLine = line;
    }

    /**
     * 路线颜色
     */
    public abstract int getLineColor();

    /**
     * Final, so subclasses can change only the color. A marker is added only for an endpoint that
     * is present, and a step with null or fewer than two way points is skipped, since a line needs
     * at least two points.
     */
    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (mRouteLine == null) {
            return options;
        }
        if (mRouteLine.getStarting() != null) {
            options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation()).title("起点"));
        }
        if (mRouteLine.getTerminal() != null) {
            options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation()).title("终点"));
        }
        for (RouteStep step : mRouteLine.getAllStep()) {
            List<LatLng> points = step.getWayPoints();
            if (points != null && points.size() >= 2) {
                options.add(new PolylineOptions().points(points).width(10).color(getLineColor()));
            }
        }
        return options;
    }
}
