/* Stand-in for the Baidu Map search SDK (not served by any registry): only the members the app calls, with working behaviour. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plans a route without road data: along the meridian first, then along the parallel (a
 * two-leg grid route), with each leg's length from the haversine distance and its time from the
 * mode's speed (driving 30 km/h, transit 18 km/h plus walks to and from the stop, walking 5 km/h).
 * Results arrive on the main thread like the SDK's. Fails with ST_EN_TOO_NEAR under 10 m, with
 * RESULT_NOT_FOUND without both points, and for walks longer than 100 km.
 */
public class RoutePlanSearch {
    private static final double EARTH_RADIUS = 6378137.0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * This stub only clears the listener, so a result that is already posted is dropped when it
     * runs. The SDK's destroy also releases the search object itself.
     */
    public void destroy() {
        listener = null;
    }

    /**
     * Here this method, like walkingSearch and transitSearch, always returns true, even when
     * planning fails, because failures arrive only through the posted result. In the SDK, false
     * means the search request could not be started.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        List<RouteStep> legs = plan(option.from, option.to, result, 30, "驾车", Double.MAX_VALUE);
        if (legs != null) {
            DrivingRouteLine line = new DrivingRouteLine();
            fill(line, option.from, option.to, legs, DrivingRouteLine.DrivingStep.class);
            result.lines.add(line);
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        List<RouteStep> legs = plan(option.from, option.to, result, 5, "步行", 100000);
        if (legs != null) {
            WalkingRouteLine line = new WalkingRouteLine();
            fill(line, option.from, option.to, legs, WalkingRouteLine.WalkingStep.class);
            result.lines.add(line);
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        if (option.city == null || option.city.trim().isEmpty()) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else {
            List<RouteStep> legs = plan(option.from, option.to, result, 18, "乘公交", Double.MAX_VALUE);
            if (legs != null) {
                TransitRouteLine line = new TransitRouteLine();
                List<RouteStep> all = new ArrayList<>();
                all.add(leg(Arrays.asList(option.from.location, option.from.location), 0, 5, "步行至" + option.city + "公交站"));
                all.addAll(legs);
                all.add(leg(Arrays.asList(option.to.location, option.to.location), 0, 5, "步行至终点"));
                fill(line, option.from, option.to, all, TransitRouteLine.TransitStep.class);
                result.lines.add(line);
            }
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    private static List<RouteStep> plan(PlanNode from, PlanNode to, SearchResult result, double kmh, String verb, double maxMetres) {
        if (from == null || to == null || from.location == null || to.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return null;
        }
        LatLng a = from.location;
        LatLng b = to.location;
        LatLng corner = new LatLng(b.latitude, a.longitude);
        double d1 = distance(a, corner);
        double d2 = distance(corner, b);
        if (d1 + d2 < 10) {
            result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
            return null;
        }
        if (d1 + d2 > maxMetres) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return null;
        }
        List<RouteStep> legs = new ArrayList<>();
        if (d1 >= 1) {
            legs.add(leg(Arrays.asList(a, corner), d1, kmh, verb + "向" + (b.latitude > a.latitude ? "北" : "南") + Math.round(d1) + "米"));
        }
        if (d2 >= 1) {
            legs.add(leg(Arrays.asList(corner, b), d2, kmh, verb + "向" + (b.longitude > a.longitude ? "东" : "西") + Math.round(d2) + "米"));
        }
        return legs;
    }

    private static RouteStep leg(List<LatLng> points, double metres, double kmh, String text) {
        RouteStep s = new RouteStep();
        s.setDistance((int) Math.round(metres));
        s.setDuration((int) Math.round(metres / (kmh * 1000 / 3600)));
        s.setWayPoints(points);
        s.setInstructions(text);
        return s;
    }

    private static <T extends RouteStep> void fill(com.baidu.mapapi.search.core.RouteLine<T> line, PlanNode from, PlanNode to, List<RouteStep> legs, Class<T> type) {
        line.setStarting(new RouteNode(from.location, "起点"));
        line.setTerminal(new RouteNode(to.location, "终点"));
        for (RouteStep leg : legs) {
            try {
                T step = type.newInstance();
                step.setDistance(leg.getDistance());
                step.setDuration(leg.getDuration());
                step.setWayPoints(leg.getWayPoints());
                step.setInstructions(leg.getInstructions());
                line.getAllStep().add(step);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
