/*
 * Draws a transit route with RouteOverlay's markers and step lines, and gives each step polyline
 * the ARGB color int returned below.
 */
package com.brinevik.mobile.component.mapsdk.route.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * Transit 路线覆盖物
 */
public class TransitRouteOverlay extends RouteOverlay<TransitRouteLine> {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public int getLineColor() {
        return 0xAA0000FF;
    }
}
