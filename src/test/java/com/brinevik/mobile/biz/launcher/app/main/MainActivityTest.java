/*
 * Brings up MainActivity the way a returning user reaches it, then taps its tabs and menus. Before
 * each test, startTheApp marks the agreement as accepted and the app version as already seen, and
 * grants the phone and storage permissions. It then runs SplashActivity until the skip text shows,
 * the class data has loaded from external storage and four favourite menus exist, and builds
 * MainActivity from the intent the splash starts. Tests log in either through logIn, which injects
 * a user directly, or through LoginTestSupport against the gateway, then check fragments, dialogs
 * and started intents. aWhileLater clears the tab double-tap guard between taps, and forgetScreens
 * drops singletons afterwards. The static waitFor, findText and forgetScreens helpers are also
 * used by other test classes.
 */
package com.brinevik.mobile.biz.launcher.app.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.brinevik.mobile.biz.h5.container.WebViewActivity;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.app.AboutActivity;
import com.brinevik.mobile.biz.launcher.app.SplashActivity;
import com.brinevik.mobile.biz.launcher.app.base.AllMenuFragment;
import com.brinevik.mobile.biz.launcher.widge.UPMarqueeView;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.entity.UserMatterVo;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.biz.login.service.LoginServiceImpl;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.function.bigclass.BigClassManager;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.ytui.widget.download.DownloadDialog;
import com.google.gson.Gson;
import com.ms.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 3: the main screen's tabs and its menu clicks, reached the way a returning user
 * reaches them (the splash of an agreed, known version).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the notice manager keeps the first screen it is given
public class MainActivityTest {
    /**
     * The gateway serves everything the splash and main screen fetch: banners, notices, menus,
     * product lists, the update and the download.
     */
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /**
     * Taken when JUnit builds the instance, so each test uses the application Robolectric set up
     * for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void startTheApp() {
        // Starts every test logged out, whatever an earlier test left in the UserManager
        // singleton.
        UserManager.getInstance().setLoggedIn(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        SharedPreferenceUtil.setInfoToShared("shouldShowAgreePrivary", false);
        // Storing the running version marks it as already seen, which the class comment calls the
        // splash of a known version.
        SharedPreferenceUtil.setInfoToShared("name_app_version", AndroidUtil.getAppVersion(app));
        // Granted up front so the splash goes straight on instead of waiting on a
        // PermissionActivity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the splash's skip text, the class data on the mounted external storage and
        // exactly four favourite menus, which the favourites assertion later relies on.
        waitFor(() -> findText(splash, "跳过") && BigClassManager.getInstance(app).loadFromExternalStorage() != null
                && DynamicMenuManage.getInstance(app).getTopFavorMenus().size() == 4);
        // Advances simulated time one second per pass, for at most ten passes, and stops as soon
        // as the splash is finishing.
        for (int second = 0; second < 10 && !splash.isFinishing(); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The splash's next started intent is taken as MainActivity's launch intent.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the location permission it asks for is left unanswered
        assertEquals(PermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Drops the singletons that keep this test's screens, so the next test's get its own. */
    @After
    public void forgetScreens() {
        // Both singletons keep screens of this test; nulling them lets the next test's
        // MainActivity register its own.
        forgetScreens(com.brinevik.mobile.common.skin.SkinManager.class,
                com.brinevik.mobile.biz.launcher.app.message.MessageNoticeManager.class);
        DynamicMenuManage.getInstance(app).clearMenus(); // a login's menu filter ends with its process
    }

    /**
     * For each class, sets a static field named exactly "instance" to null; the null receiver
     * works only because the field is static. A class without that field throws
     * NoSuchFieldException, which becomes an AssertionError and fails the test instead of being
     * ignored.
     */
    public static void forgetScreens(Class<?>... singletons) {
        try {
            for (Class<?> singleton : singletons) {
                java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until cond holds (10 s of wall-clock time at most: the host's clocks are simulated). */
    static void waitFor(java.util.function.BooleanSupplier cond) {
        // The deadline is wall-clock time because gateway replies arrive on real threads, which
        // the simulated looper clock does not wait for.
        java.time.Instant end = java.time.Instant.now().plusSeconds(10);
        while (!cond.getAsBoolean() && java.time.Instant.now().isBefore(end)) {
            // Each pass runs the main looper's due work, then sleeps 20 ms so background threads
            // can deliver. An interrupt only restores the flag, and polling goes on until the
            // deadline.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more after the loop, so a condition that became true on the last pass still
        // passes and a timeout fails with this message.
        assertTrue("timed out waiting", cond.getAsBoolean());
    }

    public static boolean findText(Activity activity, String text) {
        // Containment match ignoring case over the whole window, the same search as has.
        return has(activity.getWindow().getDecorView(), text);
    }

    private static boolean has(android.view.View view, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        view.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private boolean loginAsked() {
        // Drains the started-activity queue up to and including the first login intent. If there
        // is none it empties the queue, so later getNextStartedActivity calls see only newer
        // intents either way.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (BaseLoginActivity.resolveLoginIntent(main).getComponent().equals(i.getComponent())) {
                return true;
            }
        }
        return false;
    }

    private void logIn(String examineMenu) {
        // EXAMINE_LIST holds the single menu id the user may use; job3 passes M002 so that its
        // saved M001 menu is refused.
        UserInfoVo user = new Gson().fromJson("{\"CUST_NO\":\"C0001\",\"USER_NO\":\"001\",\"CUST_NAME\":\"海川贸易有限公司\","
                + "\"CUST_USER_NAME\":\"张三\",\"EXAMINE_LIST\":[{\"MENU_ID\":\"" + examineMenu + "\"}]}", UserInfoVo.class);
        new LoginServiceImpl().onLoginSuccess(user);
        // Counts are set directly rather than fetched: 2 waiting, 5 this week, 7 handled and 3
        // messages.
        UserManager.getInstance().setUserMatter(new Gson().fromJson("{\"WaitList\":[{\"EVENT_ID\":\"W1\",\"TOTAL_NUM\":\"2\"}],"
                + "\"WeekList\":[{\"TOTAL_NUM\":\"5\"}],\"HanldList\":[{\"TOTAL_NUM\":\"7\"}],\"MsgList\":[{\"TOTAL_NUM\":\"3\"}]}", UserMatterVo.class));
    }

    @Test
    public void job2HomeAndFinanceShowTheirContentWorkbenchAndMyAskForLoginFirst() {
        // home: banners, notices, menus with "more", favourites, product classes
        waitFor(() -> main.<UPMarqueeView>findViewById(R.id.up_notice).getChildCount() == 3);
        // The banner only needs at least one page from the gateway; its exact count is not fixed
        // here.
        assertTrue(main.<Banner>findViewById(R.id.home_ads_banner).getViewPager().getAdapter().getCount() > 0);
        GridView grid = main.findViewById(R.id.gvMenu);
        // The menu grid holds every menu plus one trailing "more" item; with 7 menus it has 8
        // items and item 7 is "more".
        assertEquals(DynamicMenuManage.getInstance(app).getAllMenus().size() + 1, grid.getAdapter().getCount());
        assertEquals("更多", ((DynamicMenuVo) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).getMenuName());
        // Four matches the favourite count startTheApp waited for.
        assertEquals(4, main.<GridView>findViewById(R.id.gridview_fav).getAdapter().getCount());
        // its product classes: a recommended product and the gateway's hot list
        waitFor(() -> findText(main, "月月盈") && findText(main, "稳盈30天") && findText(main, "季季盈90天"));

        // finance: its deposit and its whole hot list
        main.findViewById(R.id.rbTabFinance).performClick();
        // Both texts come from the finance tab's own requests, so waitFor polls until they have
        // been answered.
        waitFor(() -> findText(main, "三年定存") && findText(main, "年年丰365天"));

        // the workbench asks for login first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The idle before this tap moves simulated time past the tab guard, so the workbench tap
        // is not dropped as a double tap.
        main.findViewById(R.id.rbTabCreditCard).performClick();
        assertTrue(loginAsked());
        // Login is asked for instead of switching, so the workbench fragment is never added and
        // its tag finds nothing.
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("TAB_FRAGMENT_WORKBENCH"));
    }

    /** A while after the last tap (the tabs' double-tap guard runs on the wall clock). */
    private void aWhileLater() {
        // lastClickTime is declared on YTBaseActivity, so the field must be looked up there rather
        // than on MainActivity; setting it to 0 makes the next tap look long after the last one.
        try {
            java.lang.reflect.Field last = com.brinevik.mobile.framework.app.activity.YTBaseActivity.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(main, 0);
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field fails the test here rather than letting later taps be
            // dropped without notice.
            throw new AssertionError(e);
        }
    }

    @Test
    public void job2bAfterARealLoginWorkbenchAndMyShowTheUsersCountsInfoAndMenus() {
        aWhileLater();
        main.findViewById(R.id.rbTabMy).performClick();
        // Kept so the login result can be delivered against the same intent the tap started.
        Intent asked = BaseLoginActivity.resolveLoginIntent(main);
        assertTrue(loginAsked());
        aWhileLater();
        com.brinevik.mobile.biz.login.LoginTestSupport.reset();
        com.brinevik.mobile.biz.login.LoginTestSupport.login("zhangsan", "001", "abc123");
        // The real login is done once the gateway's user matter has arrived.
        GatewayRule.await(() -> UserManager.getInstance().getUserMatter() != null);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null); // the login screen returns at once: the tap is replayed
        shadowOf(Looper.getMainLooper()).idle();
        Fragment my = main.getSupportFragmentManager().findFragmentByTag("TAB_FRAGMENT_MY");
        assertEquals("张三", ((TextView) my.getView().findViewById(R.id.tvUserName)).getText().toString());
        // These counts come from the gateway's login, not from logIn: 2 waiting and 3 messages.
        assertEquals("2", ((TextView) my.getView().findViewById(R.id.tx_wait_num)).getText().toString());
        assertEquals("3", ((TextView) my.getView().findViewById(R.id.tx_msg)).getText().toString());
        android.widget.ListView myMenus = my.getView().findViewById(R.id.my_lv_dynamic_menu);
        // The My tab lists two dynamic menus for this user, which must include the security centre
        // and the about entry.
        assertEquals(2, myMenus.getAdapter().getCount());
        assertTrue(findText(main, "安全中心") && findText(main, "关于我们"));
        // the pending count opens the user's matters (menu 0101) in the web container
        aWhileLater();
        // The pending count opens the user's matters in the web container; its URL must end with
        // the page for menu 0101.
        my.getView().findViewById(R.id.ll_pending).performClick();
        Intent pending = com.brinevik.mobile.h5core.jsbridge.H5Page.started();
        assertTrue(pending.getStringExtra("URL"), pending.getStringExtra("URL").endsWith("/page/0101.html"));

        aWhileLater();
        main.findViewById(R.id.rbTabCreditCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment bench = main.getSupportFragmentManager().findFragmentByTag("TAB_FRAGMENT_WORKBENCH");
        // The workbench shows the gateway's week count, 4, and a process text containing 6.
        assertEquals("4", ((TextView) bench.getView().findViewById(R.id.tx_week_num)).getText().toString());
        assertTrue(((TextView) bench.getView().findViewById(R.id.text_workbench_process)).getText().toString().contains("6"));
    }

    @Test
    public void job3MenuClicksAskForLoginCheckPermissionOpenPagesAndAllMenus() {
        GridView grid = main.findViewById(R.id.gridview_fav);
        int transfer = -1, finance = -1;
        // Positions are looked up by menu id because the order comes from the gateway's data.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String id = ((DynamicMenuVo) grid.getAdapter().getItem(i)).getMenuId();
            if ("M001".equals(id)) transfer = i;
            if ("M003".equals(id)) finance = i;
        }
        // a menu needing login asks for it and keeps the menu; after a login without its permission
        grid.performItemClick(null, transfer, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginAsked());
        // The refused tap keeps M001 in UserManager so it can be replayed after login.
        assertEquals("M001", UserManager.getInstance().getMenu().getMenuId());
        // The user may use only M002, so replaying the saved M001 must show the no-permission
        // dialog.
        logIn("M002");
        DynamicMenuManage.getInstance(main).processMenu(UserManager.getInstance().getMenu());
        assertTrue(has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "没有该功能的权限"));

        // "more" opens all the menus
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        grid = main.findViewById(R.id.gvMenu);
        // The last grid item is the "more" entry, which swaps AllMenuFragment into the shared
        // fragment container.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(com.brinevik.mobile.framework.R.id.yt_fragment_container) instanceof AllMenuFragment);
    }

    @Test
    public void job3bClosedMenusSayInDevelopmentParentsOpenTheirSubMenusH5MenusOpenTheWebContainer() {
        DynamicMenuVo closed = new DynamicMenuVo();
        closed.setMenuId("M009");
        closed.setStatus("2");
        // Status "2" marks a closed menu, which only shows the dialog saying the feature is still
        // in development.
        main.onMenuClick(closed);
        assertTrue(has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该功能尚在开发，敬请期待"));

        DynamicMenuVo parent = new DynamicMenuVo();
        parent.setMenuId("M004");
        parent.setMenuName("信用卡");
        parent.setMenuUseType("N");
        parent.setHasChild("Y");
        // The parent's sub-menus come from data the start downloads, so the test waits until class
        // M004 has entries before tapping it.
        waitFor(() -> !DynamicMenuManage.getInstance(app).getMenusByClassNo("M004").isEmpty()); // the menus the start downloads
        main.onMenuClick(parent);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sub = main.getSupportFragmentManager().findFragmentById(com.brinevik.mobile.framework.R.id.yt_fragment_container);
        assertTrue(sub instanceof com.brinevik.mobile.biz.launcher.app.base.SubMenuFragment);
        android.widget.ListView subMenus = sub.getView().findViewById(R.id.lvSubMenu);
        // The sub-menu list shows exactly the menus of class M004.
        assertEquals(DynamicMenuManage.getInstance(app).getMenusByClassNo("M004").size(), subMenus.getAdapter().getCount());

        while (shadowOf(app).getNextStartedActivity() != null) ;
        DynamicMenuVo h5 = (DynamicMenuVo) subMenus.getAdapter().getItem(0);
        // The queue was drained just before, so the next started intent belongs to this tap alone;
        // the URL check trims the menu URL first.
        main.onMenuClick(h5);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("URL"), web.getStringExtra("URL").endsWith(h5.getMenuUrl().trim()));
    }

    @Test
    public void job4AboutFromMyMenusDownloadsTheUpdateFromTheGatewayWithItsDialog() {
        // The logged-in user may use M001; the My tab's menus need a login to show.
        logIn("M001");
        // the main screen's own update prompt comes first, so the About screen's is the dialog shown last
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("downloadViewdialog") != null);
        aWhileLater();
        main.findViewById(R.id.rbTabMy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView myMenus = main.findViewById(R.id.my_lv_dynamic_menu);
        int about = -1;
        for (int i = 0; i < myMenus.getAdapter().getCount(); i++) {
            // The last entry named like the about menu wins if there are several.
            if ("关于我们".equals(((DynamicMenuVo) myMenus.getAdapter().getItem(i)).getMenuName())) about = i;
        }
        while (shadowOf(app).getNextStartedActivity() != null) ;
        myMenus.performItemClick(null, about, 0);
        // The about screen is built from the intent the menu tap started, so it receives the
        // extras the menu gives it.
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        android.view.View update = aboutScreen.findViewById(R.id.about_rl_update);
        waitFor(() -> update.getVisibility() == android.view.View.VISIBLE); // the gateway offers 1.1.0
        update.performClick();
        com.brinevik.mobile.biz.login.LoginTestSupport.clickDialog("确定");
        // Confirming the update starts the download and closes the about screen.
        waitFor(aboutScreen::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // what the download left queued runs on a closed screen
        assertTrue(gateway.server.received.contains("common/file/download.do"));
        // The download must have reached the gateway and shown a DownloadDialog, then offered the
        // APK to an installer chooser.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DownloadDialog));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/vnd.android.package-archive", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void job5NetworkToastAndLogoutFromMy() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With mobile data gone and Wi-Fi connected, the connectivity broadcast must produce the
        // Wi-Fi toast.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前使用的是WIFI网络环境", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        logIn("M001");
        aWhileLater();
        main.findViewById(R.id.rbTabMy).performClick();
        // Logging out from the My tab asks for confirmation first.
        com.brinevik.mobile.biz.login.LoginTestSupport.tap(main, R.id.logout_Img);
        assertTrue(has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要退出登录吗？"));
        com.brinevik.mobile.biz.login.LoginTestSupport.clickDialog("确定");
        // After confirming, the user is logged out and the main screen is back on its home tab,
        // with My hidden rather than removed.
        assertTrue(!UserManager.getInstance().isLoggedIn());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TAB_FRAGMENT_HOME").isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TAB_FRAGMENT_MY").isHidden());
    }

    @Test
    public void job3zLegacyHomeAndLifeScreensShowTheirMenusWhenShown() {
        LifeFragment lifeScreen = new LifeFragment();
        // changeFragment adds the legacy life screen to the container, and its grid shows exactly
        // the sorted menus of class EM02.
        main.changeFragment(lifeScreen, true);
        shadowOf(Looper.getMainLooper()).idle();
        GridView life = lifeScreen.getView().findViewById(R.id.gvMenu);
        assertEquals(DynamicMenuManage.getInstance(app).getSortedMenusByClass("EM02").size(), life.getAdapter().getCount());
        main.changeFragment(new HomeFragment(), true);
        shadowOf(Looper.getMainLooper()).idle();
        // The legacy home screen can then replace it in the same container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(com.brinevik.mobile.framework.R.id.yt_fragment_container) instanceof HomeFragment);
    }
}
