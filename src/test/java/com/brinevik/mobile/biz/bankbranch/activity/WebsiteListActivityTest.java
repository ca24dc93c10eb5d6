/*
 * Drives the branch-list screen under Robolectric against the gateway that GatewayRule runs, and
 * watches the results through the WebsiteList singleton whose data list the activity fills. Before
 * each test, @Before grants the location and phone permissions, plants a GPS fix and empties that
 * list, so the first query starts from a known point and zero rows. Each test then acts through
 * views, filter popups, map markers and dialogs, and waits with GatewayRule.await for the list to
 * reach an expected size or shape, because the replies arrive after the action returns. Small
 * helpers fake a pull-up drag, check the list's size and type, and click a view by its text.
 */
package com.brinevik.mobile.biz.bankbranch.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.entity.website.WebsiteInfo;
import com.brinevik.mobile.biz.bankbranch.entity.website.WebsiteList;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.ytui.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gateway.GatewayRule;

import static gateway.GatewayRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The branch finder near the location, its filters, paging and the branch card's actions. */
@RunWith(RobolectricTestRunner.class)
public class WebsiteListActivityTest {
    /**
     * Runs the gateway around each test; its static await, imported above, polls a condition until
     * it holds.
     */
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /**
     * Held as one reference for the whole test, so every await and assertion below reads this list
     * as the activity fills it.
     */
    private final List<WebsiteInfo> shown = WebsiteList.getInstance().getDataList();

    /**
     * Runs before each test, so the activity's first location lookup finds a fix and the shared
     * list starts empty.
     */
    @Before
    public void locateAtYanta() {
        // Granted up front so runtime permission checks pass without a prompt; CALL_PHONE is for
        // the card's call action in markerCardCallsNavigatesAndBooksAfterLogin.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        // The shadowed manager reports GPS as enabled and hands back this fix as the last known
        // location.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.2180);
        fix.setLongitude(108.9370);
        // Stamped with the current time, so the fix reads as one taken now.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The singleton lasts from one test to the next, so without this a size wait below could
        // be met by rows left over from an earlier test.
        WebsiteList.getInstance().clearList();
    }

    /**
     * Returns the popup most recently shown in the application, which is the one the last filter
     * click opened.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * True only when the list has exactly count rows and, unless type is null, every row's type
     * equals type. For example, all("11", 4) is false while 5 rows show even if all are type "11",
     * and all(null, 10) checks the size only.
     */
    private boolean all(String type, int count) {
        if (shown.size() != count) {
            return false;
        }
        for (WebsiteInfo w : shown) {
            if (type != null && !type.equals(w.getType())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fakes a pull-up to load more: it selects the last row, idles the main looper so the list
     * settles there, then sends down at y 600, moves to 560 and to 100, and up, 20 ms apart, which
     * is a 500 px upward drag at x 100.
     */
    private static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        float[] ys = {600, 560, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            // The intercept call sees every event, so the widget follows the whole gesture;
            // onTouchEvent gets every move and the up, and gets the down only when the intercept
            // call returned false.
            if (!list.onInterceptTouchEvent(e) || i > 0) {
                list.onTouchEvent(e);
            }
            // Returned to the event pool once both handlers have used it.
            e.recycle();
        }
    }

    /**
     * Walks one screen through paging and three filters in turn: 10 nearest rows, 13 after a
     * pull-up, 4 of type "11", 1 after the keyword, 10 again after the reset, then 3 in one
     * district.
     */
    @Test
    public void nearBranchesPageAndFilterByTypeKeywordAndArea() {
        WebsiteListActivity activity = Robolectric.buildActivity(WebsiteListActivity.class).setup().get();
        // The first page is in once ten rows have landed.
        await(() -> shown.size() == 10);
        assertTrue(shown.get(0).isNearest());
        // Distances arrive as strings, so they are parsed before comparing; the first row is the
        // nearest and may not be farther than the tenth.
        assertTrue(Double.parseDouble(shown.get(0).getDistance()) <= Double.parseDouble(shown.get(9).getDistance()));

        // The pull-up loads the next page, taking the list from 10 to 13 rows.
        pullUp(activity.findViewById(R.id.lvWebsiteList));
        await(() -> shown.size() == 13);

        activity.findViewById(R.id.llyWebsiteSelectAll).performClick();
        // The third row of the type popup selects type "11": the wait needs exactly 4 rows, all of
        // that type, and the header then shows that type's label.
        popup().getContentView().findViewById(R.id.rlvFlitCondition3).performClick();
        await(() -> all("11", 4));
        assertEquals("营业部", ((TextView) activity.findViewById(R.id.tvWebsiteSelectAll)).getText().toString());

        EditText search = activity.findViewById(R.id.etWebsiteSearch);
        search.setText("钟楼");
        // The search is started the way the keyboard's search key does it, through the editor
        // action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> all("11", 1) && "钟楼营业部".equals(shown.get(0).getName()));

        // Emptied so the all-types query that follows brings back a full first page of 10 again.
        search.setText("");
        activity.findViewById(R.id.llyWebsiteSelectAll).performClick();
        popup().getContentView().findViewById(R.id.rlvFlitConditionAll).performClick();
        await(() -> all(null, 10));
        activity.findViewById(R.id.llyWebsiteSelectArea).performClick();
        View areaPopup = popup().getContentView();
        // In the area popup the query entry brings up the district list; row 1 is built straight
        // from the adapter and clicked, so the click goes to the handler the adapter sets.
        areaPopup.findViewById(R.id.website_pop_ll_area_query).performClick();
        ListView districts = areaPopup.findViewById(R.id.lvAreaFlitDistrictList);
        View row = districts.getAdapter().getView(1, null, districts);   // 西安市 碑林区
        row.findViewById(R.id.llyWebsiteCityName).performClick();
        // Three rows, the first with an address in that district; the header shows city and
        // district joined by a dash, and the activity keeps the province.
        await(() -> all(null, 3) && shown.get(0).getAddress().contains("碑林区"));
        assertEquals("西安市-碑林区", ((TextView) activity.findViewById(R.id.tvWebsiteSelectArea)).getText().toString());
        assertEquals("陕西省", activity.province);
    }

    /**
     * Index 9 is the last marker of the first page; with the list already emptied it has no row
     * behind it, so the tap must be handled while the card stays hidden.
     */
    @Test
    public void aMarkerTappedWhileASearchRunsOpensNoCard() {
        WebsiteListActivity activity = Robolectric.buildActivity(WebsiteListActivity.class).setup().get();
        await(() -> shown.size() == 10);
        EditText search = activity.findViewById(R.id.etWebsiteSearch);
        search.setText("钟楼");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the old results are gone, their markers still show until the answer comes
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        assertTrue(map.performMarkerClick((Marker) map.getOverlays().get(9)));
        assertEquals(View.GONE, activity.findViewById(R.id.mark_item_ll_weblist).getVisibility());
    }

    @Test
    public void markerCardCallsNavigatesAndBooksAfterLogin() {
        // Taps a marker, then exercises each card action: call after confirming, the navigation
        // sheet, and booking, which goes through login first.
        WebsiteListActivity activity = Robolectric.buildActivity(WebsiteListActivity.class).setup().get();
        await(() -> shown.size() == 10);
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        // One overlay per shown branch, in list order, so overlay i stands for shown.get(i); the
        // booking step below uses that pairing through indexOf.
        assertEquals(10, map.getOverlays().size());
        Marker second = (Marker) map.getOverlays().get(1);
        assertTrue(map.performMarkerClick(second));
        // The card opens for the tapped marker and shows the name of the second branch.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mark_item_ll_weblist).getVisibility());
        WebsiteInfo branch = shown.get(1);
        assertEquals(branch.getName(), ((TextView) activity.findViewById(R.id.tvWebsiteName)).getText().toString());

        // call: the first number, after the confirmation
        View card = activity.findViewById(R.id.mark_item_ll_weblist);
        card.findViewById(R.id.llyWebsiteTelephone).performClick();
        // The left button of the confirmation dialog is the one that starts the call.
        ShadowDialog.getLatestDialog().findViewById(torvonor.iosdialog.R.id.dialog_iosokcancle_left).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The telephone field can hold several numbers split by commas, and only the first is
        // dialled: "a,b" gives "tel:a".
        assertEquals("tel:" + branch.getTel().split(",")[0], call.getDataString());

        // navigation sheet: no Baidu Map app here
        card.findViewById(R.id.llyWebsiteNavigation).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The option is found by its text, since clickText searches the sheet's whole view tree.
        clickText(sheet.getWindow().getDecorView(), "百度地图");
        assertEquals("请先安装百度地图客户端", ShadowToast.getTextOfLatestToast());

        // appointment: a branch that takes bookings, login first
        WebsiteInfo booking = null;
        // Takes the first shown branch whose bookingQueue is "1", so the card below is one that
        // offers booking.
        for (WebsiteInfo w : shown) {
            if ("1".equals(w.getBookingQueue())) {
                booking = w;
                break;
            }
        }
        map.performMarkerClick((Marker) map.getOverlays().get(shown.indexOf(booking)));
        // Booking while logged out starts login for a result, under request code 810.
        card.findViewById(R.id.item_websit_btn_appointment).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(810, login.requestCode);
        // A user with only a customer number is set and marked logged in, then RESULT_OK is
        // delivered as the login screen would return it.
        UserManager.getInstance().setUserInfo(new com.google.gson.Gson().fromJson("{CUST_NO:'C0001'}",
                com.brinevik.mobile.biz.login.entity.user.UserInfoVo.class));
        UserManager.getInstance().setLoggedIn(true);
        try {
            shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
            Intent[] web = new Intent[1];
            // Each getNextStartedActivity call pops one intent from the application's queue, so
            // the loop drops the intents started before the web container until that one shows up.
            await(() -> {   // after the login screen's start
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent().getClassName().endsWith("h5.container.WebViewActivity")) {
                    web[0] = next;
                }
                return web[0] != null;
            });
            // The URL is the failure message; it must end with the page name followed by "?=" and
            // the branch id.
            assertTrue(web[0].getStringExtra("URL"), web[0].getStringExtra("URL").endsWith("P070401.html?=" + booking.getId()));
        } finally {
            // UserManager is a singleton, so the flag is reset even on failure and later tests
            // start logged out.
            UserManager.getInstance().setLoggedIn(false);
        }
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals text exactly and returns
     * what performClick returns; a match with no click listener returns false, so the search goes
     * on to later views.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
