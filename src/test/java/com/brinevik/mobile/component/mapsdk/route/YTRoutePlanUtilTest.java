/*
 * Plans routes with YTRoutePlanUtil on a map view and captures the route line and plan mode its
 * callback reports once the main looper has run. A walk between two points 0.01° apart in latitude
 * and longitude should give a two-step walking line of about 1967 m and zoom the map to both ends.
 * A successful drive is followed by one whose end almost equals its start, which should report
 * mode -1 and a null line.
 */
package com.brinevik.mobile.component.mapsdk.route;

import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YTRoutePlanUtilTest {
    private final LatLng from = new LatLng(39.915, 116.404);
    private final LatLng to = new LatLng(39.925, 116.414);

    @Test
    public void aWalkIsPlannedDrawnAndHandedOn() {
        BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        RouteLine<?>[] line = {null};
        // Starts at -9, away from the -1 the failure case expects, so an unchanged value shows the
        // callback never ran.
        int[] mode = {-9};
        YTRoutePlanUtil util = new YTRoutePlanUtil(map, (routeLine, planMode) -> {
            line[0] = routeLine;
            mode[0] = planMode;
        });
        util.walkSearch(from, to);
        // Runs the search result callbacks posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(YTRoutePlanUtil.WALK, mode[0]);
        assertTrue(line[0] instanceof WalkingRouteLine);
        assertEquals(2, line[0].getAllStep().size());
        // 0.01 degree north (~1110 m) then 0.01 degree east at 39.9 degrees (~855 m)
        assertEquals(1967, line[0].getDistance(), 15);
        assertTrue(((WalkingRouteLine.WalkingStep) line[0].getAllStep().get(0)).getInstructions().startsWith("步行向北"));
        // the map was zoomed to show the whole route
        assertTrue(map.getMapStatus().bound.contains(from) && map.getMapStatus().bound.contains(to));
    }

    @Test
    public void aFailedSearchClearsTheRouteAndReportsNone() {
        BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        int[] mode = {-9};
        RouteLine<?>[] line = {null};
        YTRoutePlanUtil util = new YTRoutePlanUtil(map, (routeLine, planMode) -> {
            line[0] = routeLine;
            mode[0] = planMode;
        });
        util.drivingSearch(from, to);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(YTRoutePlanUtil.DRIVE, mode[0]);

        // The end differs from the start by 0.00001° in each coordinate, about a metre. The test
        // expects this search to fail, and the null line and -1 mode must overwrite the earlier
        // drive result.
        util.drivingSearch(from, new LatLng(39.91501, 116.40401));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, mode[0]);
        assertNull(line[0]);
    }
}
