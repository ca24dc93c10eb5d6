/*
 * Enables fingerprint login for a logged-in user, then logs in with the finger alone. The setting
 * screen finishes once the shadow reader reports a match, and it leaves fingerJammingCode in
 * shared preferences. After reset and a logout, FingureLoginActivity authenticates through the
 * same reader and must call the fingerprint-login endpoint. The reader has to be set up before
 * either screen is built.
 */
package com.brinevik.mobile.biz.login.app;


import com.brinevik.mobile.biz.login.app.fingure.FingureLoginActivity;
import com.brinevik.mobile.biz.login.app.fingure.FingureSettingActivity;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

import com.brinevik.mobile.biz.login.LoginTestSupport;

import gateway.GatewayRule;

import static com.brinevik.mobile.biz.login.LoginTestSupport.idle;
import static com.brinevik.mobile.biz.login.LoginTestSupport.login;
import static com.brinevik.mobile.biz.login.LoginTestSupport.reset;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Before
    public void setUp() {
        LoginTestSupport.reset();
    }

    @Test
    public void enabledFingerprintThenLogsInWithIt() {
        // Hardware detected and one finger enrolled have to be set before the screens query the
        // reader.
        ShadowFingerprintManager finger = LoginTestSupport.fingerprintReader();
        login("zhangsan", "001", "abc123");
        FingureSettingActivity set = Robolectric.buildActivity(FingureSettingActivity.class).setup().get();
        // Lets the screen start listening before the shadow reports a successful match.
        idle();
        finger.authenticationSucceeds();
        GatewayRule.await(() -> set.isFinishing());
        assertNotNull(SharedPreferenceUtil.getInfoFromShared("fingerJammingCode"));

        // reset empties the login singletons and the fingerprint key but leaves shared preferences
        // alone, so fingerJammingCode survives. It does not touch the logged-in flag, which is
        // cleared separately.
        reset();
        UserManager.getInstance().setLoggedIn(false);
        FingureLoginActivity a = Robolectric.buildActivity(FingureLoginActivity.class).setup().get();
        idle();
        finger.authenticationSucceeds();
        GatewayRule.await(() -> UserManager.getInstance().isLoggedIn());
        // Shows that the login went through the fingerprint path rather than some other login.
        assertTrue(gateway.server.received.contains("loginEm/loginByFinger.do"));
    }
}
