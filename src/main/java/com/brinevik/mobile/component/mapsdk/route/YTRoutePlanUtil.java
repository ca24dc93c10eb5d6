/*
 * Plans driving, transit or walking routes with the Baidu map SDK, draws the first returned route
 * on the map and hands that route to a caller's listener. The constructor creates one route search
 * and attaches the inner result listener to it. The three search methods start requests on that
 * shared search, and their results arrive later in the matching handler rather than as return
 * values. Each handler clears the map first, then either draws the route and reports it with a
 * mode code, or reports null with -1 on failure. destroy releases the search, so it belongs after
 * the last search.
 */
package com.brinevik.mobile.component.mapsdk.route;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.brinevik.mobile.component.mapsdk.route.overlayutil.DrivingRouteOverlay;
import com.brinevik.mobile.component.mapsdk.route.overlayutil.TransitRouteOverlay;
import com.brinevik.mobile.component.mapsdk.route.overlayutil.WalkingRouteOverlay;
import com.brinevik.mobile.framework.utils.StringUtil;

public class YTRoutePlanUtil {

    public static final String LINE_FRONT = "1";
    public static final String LINE_LEFT = "2";
    public static final String LINE_RIGHT = "3";

    /**
     * Mode codes passed as planMode to the listener; failures use -1 instead of any of these.
     */
    public static final int DRIVE = 0;
    public static final int TRANSIT = 1;
    public static final int WALK = 2;

    /**
     * Cleared and drawn on by every route handler; if null, the handlers return at once without
     * clearing, drawing or calling back.
     */
    private final BaiduMap map;
    /**
     * If null, the handlers also return before clearing the map, so the previous route stays
     * visible.
     */
    private final RoutePlanResultListener callback;
    private RoutePlanSearch routeSearch;

    /**
     * Receives the first route line and its mode code, or null and -1 when the search returns no
     * usable result.
     */
    public interface RoutePlanResultListener {
        void setStepInfo(RouteLine routeLine, int planMode);
    }

    public YTRoutePlanUtil(BaiduMap map, RoutePlanResultListener callback) {
        this.map = map;
        this.callback = callback;
        routeSearch = RoutePlanSearch.newInstance();
        // Registering here, before any search, means every request made through this instance
        // reports back to routePlanListener.
        routeSearch.setOnGetRoutePlanResultListener(routePlanListener);
    }

    /**
     * Every search method goes through this same instance, so call this only after the last
     * search.
     */
    public void destroy() {
        routeSearch.destroy();
    }

    /**
     * Returns immediately; the route arrives later in onGetDrivingRouteResult.
     */
    public void drivingSearch(LatLng origin, LatLng dest) {
        DrivingRoutePlanOption drivingRouteOption = new DrivingRoutePlanOption();
        drivingRouteOption.from(PlanNode.withLocation(origin));
        drivingRouteOption.to(PlanNode.withLocation(dest));
        routeSearch.drivingSearch(drivingRouteOption);
    }

    public void transitSearch(LatLng origin, LatLng dest, String deptCity) {
        TransitRoutePlanOption transitRouteOption = new TransitRoutePlanOption();
        // A transit search is scoped to a city, so a null or blank city falls back to the fixed
        // city name here.
        transitRouteOption.city(StringUtil.isBlank(deptCity) ? "北京市" : deptCity);
        transitRouteOption.from(PlanNode.withLocation(origin));
        transitRouteOption.to(PlanNode.withLocation(dest));
        routeSearch.transitSearch(transitRouteOption);
    }

    public void walkSearch(LatLng origin, LatLng dest) {
        WalkingRoutePlanOption walkRouteOption = new WalkingRoutePlanOption();
        walkRouteOption.from(PlanNode.withLocation(origin));
        walkRouteOption.to(PlanNode.withLocation(dest));
        routeSearch.walkingSearch(walkRouteOption);
    }

    /* ***********************
     *  Inner Listener
     * *********************** */
    OnGetRoutePlanResultListener routePlanListener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            if (null == map)
                return;

            if (null == callback) {
                return;
            }
            // Clearing before the error check means a failed search also removes the previous
            // route.
            map.clear();
            // A null result or any error code other than NO_ERROR leads to the failure report
            // below.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                    || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                callback.setStepInfo(null, -1);// 设置路线详细
                return;
            }

            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(map);
                // Marker taps on the map are routed to this overlay until another handler replaces
                // it.
                map.setOnMarkerClickListener(overlay);
                // Only the first returned route line is drawn and reported, even when several are
                // offered.
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                // Moves the camera so the whole drawn route fits on screen.
                overlay.zoomToSpan();
                RouteLine route = result.getRouteLines().get(0);
                callback.setStepInfo(route, WALK);
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
            if (null == map)
                return;

            if (null == callback) {
                return;
            }
            // Cleared before the check, as in the walking handler.
            map.clear();

            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                    || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

                // Same failure report as walking, with no overlay drawn.
                callback.setStepInfo(null, -1);// 设置路线详细
            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                TransitRouteOverlay overlay = new TransitRouteOverlay(map);
                map.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                RouteLine route = result.getRouteLines().get(0);
                callback.setStepInfo(route, TRANSIT);
            }
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            if (null == map)
                return;

            if (null == callback) {
                return;
            }
            map.clear();

            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                    || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                callback.setStepInfo(null, -1);// 设置路线详细
                return;
            }

            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Driving uses its own overlay type but the same draw, zoom and report steps as
                // walking and transit.
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(map);
                map.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                RouteLine route = result.getRouteLines().get(0);
                callback.setStepInfo(route, DRIVE);// 设置路线详细
            }
        }

        // Empty handlers only satisfy the listener interface; these modes never reach the
        // callback.
        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult result) {

        }
    };

}
