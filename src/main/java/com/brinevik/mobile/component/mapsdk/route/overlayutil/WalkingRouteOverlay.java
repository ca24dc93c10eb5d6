/*
 * Draws a walking route with RouteOverlay's markers and step lines, and gives each step polyline
 * the ARGB color int returned below.
 */
package com.brinevik.mobile.component.mapsdk.route.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * Walking 路线覆盖物
 */
public class WalkingRouteOverlay extends RouteOverlay<WalkingRouteLine> {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public int getLineColor() {
        return 0xAA00A000;
    }
}
