/*
 * A route overlay for driving lines. Its only change to RouteOverlay is the fixed value it returns
 * from getLineColor.
 */
package com.brinevik.mobile.component.mapsdk.route.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * Driving 路线覆盖物
 */
public class DrivingRouteOverlay extends RouteOverlay<DrivingRouteLine> {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public int getLineColor() {
        return 0xAAFF0000;
    }
}
