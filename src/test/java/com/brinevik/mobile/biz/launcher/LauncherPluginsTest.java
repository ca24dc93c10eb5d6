/*
 * Drives the launcher's bridge plugins under Robolectric. A test opens an H5Page on the index page
 * served by the rule's gateway, sends it a plugin name with JSON arguments, and then checks three
 * kinds of result: the callback text the page answers, the preferences and user state the plugin
 * changes, and the dialogs or activities it opens. The public static click and has helpers search
 * a dialog's decor view for text and are also called from the other launcher tests. click also
 * drains the main looper, so the tap's posted work has run before the caller asserts.
 */
package com.brinevik.mobile.biz.launcher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.h5core.jsbridge.H5Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's plugins, each called by a page through the bridge and answering it.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherPluginsTest {
    /**
     * open builds every page's address from this rule's server, so pages load their resources from
     * the rule's gateway rather than a fixed host.
     */
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /**
     * The returned page is what a test sends plugin calls through, reads answers from and takes
     * its activity from; the second test calls this again once the first page's activity is
     * finishing.
     */
    private H5Page open() {
        return H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/index.html");
    }

    /** Clicks the view showing text in the dialog. */
    public static void click(Dialog dialog, String text) {
        // The text doubles as the assertion message, so a failed search names the missing text;
        // the idle after it runs what the click posted, such as a dismissal or a started activity,
        // before the caller's next check.
        assertTrue(text, click(dialog.getWindow().getDecorView(), text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the dialog shows a view whose text contains text. */
    public static boolean has(Dialog dialog, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches by containment and ignores case, unlike click, which needs
        // the whole text equal; a view reading "xabcx" satisfies has(dialog, "abc") but not
        // click(dialog, "abc").
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Depth-first search that returns performClick's result, so a matching, shown view without a
     * click listener answers false and the walk goes on to its later siblings. isShown also needs
     * every ancestor visible, which skips hidden copies of the same text.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view.performClick();
        }
        // A group that is not itself a match has its children tried in index order, and the first
        // child that takes the click ends the walk.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Reached for a non-matching leaf, or for a group none of whose children took the click.
        return false;
    }

    @Test
    public void layoutLoginParamsAndBankPagesAnswerThePage() throws Exception {
        H5Page page = open();
        page.send("setLayoutData", "{\"TABS\":[\"home\",\"finance\"]}");
        // The stored value must equal the sent string exactly, so setLayoutData keeps the page's
        // JSON as given under H5_LAYOUT.
        assertEquals("{\"TABS\":[\"home\",\"finance\"]}", SharedPreferenceUtil.getInfoFromShared("H5_LAYOUT"));
        page.send("getLayoutData", "{\"callback\":\"onLayout\"}");
        // Answers take the form name(...), where name is the callback passed in the arguments;
        // answer() is also the failure message, so a wrong reply is shown in full.
        assertTrue(page.answer(), page.answer().startsWith("onLayout(") && page.answer().contains("finance"));

        page.send("getLoginParams", "{\"callback\":\"onParams\"}");
        // Only the device id key is checked, not its value, which depends on the host running the
        // test.
        assertTrue(page.answer(), page.answer().contains("\"DEVICE_TYPE\":\"A\"") && page.answer().contains("DEVICE_ID"));

        page.send("bankPageQueryPlugin", "{\"callback\":\"onPages\"}");
        assertTrue(page.answer(), page.answer().startsWith("onPages(") && page.answer().contains("P0101"));
    }

    @Test
    public void backSessionLogsInThenSessionTimeoutAndLogoutSendToLogin() throws Exception {
        H5Page page = open();
        // A SESS_LOGIN object logs the user in, answers STATUS 1 and makes its CUST_NO the current
        // user's.
        page.send("backSession", "{\"callback\":\"onBack\",\"SESS_LOGIN\":{\"CUST_NO\":\"C0001\",\"USER_NO\":\"001\"}}");
        assertTrue(page.answer(), page.answer().contains("\"STATUS\":\"1\""));
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("C0001", UserManager.getInstance().getUserInfo().getCUST_NO());

        // A SESS_LOGIN that does not parse as JSON answers STATUS -800 instead.
        page.send("backSession", "{\"callback\":\"onBack\",\"SESS_LOGIN\":\"not json\"}");
        assertTrue(page.answer(), page.answer().contains("\"STATUS\":\"-800\""));

        // sessionTimeout with status 009 logs the user out at once, before any dialog is
        // confirmed, and shows a dialog saying the account was logged in on another device.
        page.send("sessionTimeout", "{\"status\":\"009\"}");
        assertFalse(UserManager.getInstance().isLoggedIn());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(torvonor.iosdialog.R.id.dialog_iosokcancle_content_neirong))
                .getText().toString().contains("已在其他设备登录"));
        click(dialog, "确定");
        Intent login = shadowOf(page.activity).getNextStartedActivity();
        // Compared by component only, since the started intent may carry extras that
        // resolveLoginIntent's does not; the page's activity finishes behind the login screen.
        assertEquals(BaseLoginActivity.resolveLoginIntent(page.activity).getComponent(), login.getComponent());
        assertTrue(page.activity.isFinishing());

        // A new page is needed because the previous activity is finishing; gotoLoginOut must set
        // logoutplugin to 1 and start the same login component captured from the timeout.
        page = open();
        page.send("gotoLoginOut", "{}");
        assertEquals("1", SharedPreferenceUtil.getInfoFromShared("logoutplugin"));
        assertEquals(login.getComponent(), shadowOf(page.activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void locationAndPickerAnswerThePage() throws Exception {
        com.brinevik.mobile.component.mapsdk.loc.Location fix = new com.brinevik.mobile.component.mapsdk.loc.Location();
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAddress("上海市黄浦区");
        com.brinevik.mobile.component.mapsdk.loc.LocationCache.setLocation(fix); // as the location client leaves its fix
        H5Page page = open();
        page.send("location", "{\"callback\":\"onLocation\"}");
        assertTrue(page.answer(), page.answer().startsWith("onLocation(") && page.answer().contains("31.23")
                && page.answer().contains("上海市黄浦区"));
        // Clears the cached fix so a later test in the same process does not read this location.
        com.brinevik.mobile.component.mapsdk.loc.LocationCache.setLocation(null);

        // checkedIdFlag 02 preselects the second item; tapping finish without moving the wheel
        // answers with 02 only if that preselection took effect.
        page.send("showNormalPickerView", "{\"callback\":\"onPick\",\"title\":\"账户类型\",\"checkedIdFlag\":\"02\","
                + "\"list\":[{\"content\":\"基本户\",\"idflag\":\"01\"},{\"content\":\"一般户\",\"idflag\":\"02\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        // The picker may show in a dialog or in the activity's own window, so the search starts
        // from the latest dialog while it is showing and from the activity otherwise.
        View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : page.activity.getWindow().getDecorView();
        assertEquals("账户类型", ((TextView) root.findViewById(com.brinevik.mobile.common.function.R.id.tv_title)).getText().toString());
        root.findViewById(com.brinevik.mobile.common.function.R.id.tv_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.answer(), page.answer().startsWith("onPick(") && page.answer().contains("02"));

        // a second picker with no checkedIdFlag opens on its own first item, not the last one's position
        page.send("showNormalPickerView", "{\"callback\":\"picked2\",\"list\":[{\"content\":\"三个月\",\"idflag\":\"3M\"},"
                + "{\"content\":\"六个月\",\"idflag\":\"6M\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.brinevik.mobile.common.function.R.id.tv_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 3M is the new list's first item; an answer of 6M would mean the first picker's index 1
        // carried over.
        assertTrue(page.answer(), page.answer().startsWith("picked2(") && page.answer().contains("3M"));
    }

    @Test
    public void openMenuFuncOpensTheMenuAskingForLoginFirstWhereTheMenuDoes() throws Exception {
        // Logged out, openMenuFunc with isLogin Y starts the login screen and keeps the menu in
        // UserManager, so M001 is still there to open after login.
        UserManager.getInstance().setLoggedIn(false);
        H5Page page = open();
        page.send("openMenuFunc", "{\"type\":\"H\",\"isLogin\":\"Y\",\"url\":\"/h5/transfer.html\",\"menuId\":\"M001\"}");
        assertEquals(BaseLoginActivity.resolveLoginIntent(page.activity).getComponent(),
                shadowOf(page.activity).getNextStartedActivity().getComponent());
        assertEquals("M001", UserManager.getInstance().getMenu().getMenuId());

        page.send("openMenuFunc", "{\"type\":\"H\",\"isLogin\":\"N\",\"url\":\"/h5/transfer.html\",\"menuId\":\"M001\"}");
        // With isLogin N the menu opens at once in WebViewActivity, whose URL extra ends with the
        // page path given in the arguments.
        Intent web = H5Page.started();
        assertEquals(com.brinevik.mobile.biz.h5.container.WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("URL"), web.getStringExtra("URL").endsWith("/h5/transfer.html"));
    }
}
