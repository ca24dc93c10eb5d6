/*
 * Checks the push flow end to end. At startup, registration leaves a token that is stored both in
 * the "tpush" preferences and under "XGToken". A login reported by an H5 page, while the main
 * screen is up, binds a hashed account to that token. A notification-tap broadcast then goes to
 * EmptyActivity, which opens WebViewActivity on the page named in the notification's custom
 * content.
 */
package com.brinevik.mobile.biz.launcher.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brinevik.mobile.biz.h5.container.WebViewActivity;
import com.brinevik.mobile.biz.launcher.app.EmptyActivity;
import com.brinevik.mobile.biz.launcher.app.main.MainActivity;
import com.brinevik.mobile.biz.launcher.app.main.MainActivityTest;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.h5core.jsbridge.H5Page;
import com.brinevik.mobile.security.codec.Md5Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration stores the token, a login binds the account, a notification tap opens
 * the page it names.
 */
@RunWith(RobolectricTestRunner.class)
public class XGMessageReceiverTest {
    /**
     * Supplies the server whose resource base URL serves the H5 page opened below.
     */
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void registrationLoginBindingAndNotificationTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the work queued on the main looper at startup, so registration has finished before
        // the token is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Mode 0 is MODE_PRIVATE, the same store that holds the bound account checked later.
        SharedPreferences push = app.getSharedPreferences("tpush", 0);
        assertNotNull(push.getString("token", null));
        assertEquals(push.getString("token", null), SharedPreferenceUtil.getInfoFromShared("XGToken"));

        // the main screen listens for the login a page reports, and binds the user to the token
        Robolectric.buildActivity(MainActivity.class).setup();
        H5Page page = H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/index.html");
        page.send("backSession", "{\"SESS_LOGIN\":{\"CUST_NO\":\"C0001\",\"USER_NO\":\"001\"}}");
        // The account is the lowercased MD5 of CUST_NO followed by USER_NO, so "C0001" and "001"
        // give the hash of "C0001001".
        assertEquals(Md5Util.encode("C0001001").toLowerCase(), push.getString("account", null));

        // the user taps a notification
        app.sendBroadcast(new Intent("com.tencent.android.xg.vip.action.FEEDBACK").setPackage(app.getPackageName())
                .putExtra("TPUSH.FEEDBACK", 8)
                .putExtra("custom_content", "{\"NEWS_ID\":\"N9\",\"NEWS_TYPE\":\"1\",\"FUNC_TYPE\":\"2\",\"IS_LOGIN\":\"N\"}"));
        // The broadcast is only delivered when the main looper runs, so no activity has been
        // started before this idle.
        shadowOf(Looper.getMainLooper()).idle();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), tap.getComponent().getClassName());
        // The tap goes through two activities: EmptyActivity only starts the web screen once it is
        // built from the receiver's intent.
        Robolectric.buildActivity(EmptyActivity.class, tap).setup();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getExtras().getString("URL");
        // NEWS_ID N9 shows up under the query key NEW_ID, and FUNC_TYPE is carried over unchanged;
        // the URL is the assertion message, so a failure shows it.
        assertTrue(url, url.contains("P0103.html") && url.contains("NEW_ID=N9") && url.contains("FUNC_TYPE=2"));
    }
}
