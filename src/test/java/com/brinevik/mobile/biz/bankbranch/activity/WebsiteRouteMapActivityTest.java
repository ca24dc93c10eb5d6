/*
 * Tests the route screen, which builds step lists from the location held in LocationCache to a
 * branch's coordinates. One test reaches the screen through the detail screen's route button, so
 * it uses the intent that screen starts; the other builds the intent itself from latitude and
 * longitude extras. The steps helper idles the main looper and reads each row's text in order, and
 * @After clears the cached location so the next test does not inherit it.
 */
package com.brinevik.mobile.biz.bankbranch.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.entity.website.WebsiteInfo;
import com.brinevik.mobile.component.mapsdk.loc.Location;
import com.brinevik.mobile.component.mapsdk.loc.LocationCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route from the location to a branch, opened from the branch detail's "路线". */
@RunWith(RobolectricTestRunner.class)
public class WebsiteRouteMapActivityTest {

    /**
     * LocationCache is static, so a location left here would be seen by the next test.
     */
    @After
    public void clearLocation() {
        LocationCache.setLocation(null);
    }

    /**
     * Idles the main looper so posted route results are applied, then builds each row from the
     * adapter and collects its tv_line text in list order.
     */
    private static List<String> steps(WebsiteRouteMapActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lv_route_info);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.tv_line)).getText().toString());
        }
        return texts;
    }

    @Test
    public void walkDriveAndTransitStepsFromTheLocationToTheBranch() {
        // The branch lies 0.032° of latitude north, about 0.032 × 111 km ≈ 3.6 km, and 0.001° of
        // longitude west, about 0.001 × 111 km × cos 34.2° ≈ 92 m.
        Location here = new Location();
        here.setLatitude(34.2230);
        here.setLongitude(108.9480);
        LocationCache.setLocation(here);
        // The branch's coordinates are held as strings.
        WebsiteInfo branch = new WebsiteInfo("碑林支行");
        branch.setLatitude("34.2550");
        branch.setLongitude("108.9470");

        WebsitDetailActivity detail = Robolectric.buildActivity(WebsitDetailActivity.class,
                new Intent().putExtra("websitInfo", branch)).setup().get();
        detail.findViewById(R.id.btn_websit_detail_route).performClick();
        // The route intent is taken from the detail activity's started queue and used as it is, so
        // the extras the detail screen puts are what the route screen reads.
        Intent route = shadowOf(detail).getNextStartedActivity();
        WebsiteRouteMapActivity activity = Robolectric.buildActivity(WebsiteRouteMapActivity.class, route).setup().get();

        // walking opens first: north about 3.6 km, then west about 90 m
        List<String> walk = steps(activity);
        assertEquals(2, walk.size());
        assertTrue(walk.get(0), walk.get(0).startsWith("步行向北") && walk.get(1).startsWith("步行向西"));
        // Each tab click rebuilds the list, so steps is read again after it.
        activity.findViewById(R.id.tv_route_drive).performClick();
        assertTrue(steps(activity).get(0).startsWith("驾车向北"));
        activity.findViewById(R.id.tv_route_transit).performClick();
        List<String> transit = steps(activity);
        // The transit route has four steps, the second of them a bus ride north.
        assertEquals(4, transit.size());
        assertTrue(transit.get(1).startsWith("乘公交向北"));
    }

    @Test
    public void tooNearAPointShowsNoRoute() {
        // The location is the very point of the destination, so the distance is zero.
        Location here = new Location();
        here.setLatitude(34.2550);
        here.setLongitude(108.9470);
        LocationCache.setLocation(here);
        WebsiteRouteMapActivity activity = Robolectric.buildActivity(WebsiteRouteMapActivity.class,
                new Intent().putExtra("latitude", "34.2550").putExtra("longitude", "108.9470")).setup().get();
        // Idled so the posted no-route result reaches the view before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView info = activity.findViewById(R.id.tv_route_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        // Compared after trimming, so whitespace around the message does not matter.
        assertEquals("抱歉，未找到合理路线!", info.getText().toString().trim());
    }
}
