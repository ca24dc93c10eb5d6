/*
 * Calls each login plugin through an H5Page opened on a local page. The test sends the action name
 * and JSON parameters a page would send, then reads the answer back as "callback(json)" from
 * page.answer(). Before each test, setUp installs the test key store provider, resets support
 * state and opens the page. started() checks which activity a plugin launched and builds it so the
 * test can drive it. Fingerprint matches come from the shadow fingerprint manager, and gestures
 * are drawn on the setting screen's pattern view.
 */
package com.brinevik.mobile.biz.login.plugin;

import android.content.Intent;

import com.brinevik.mobile.biz.login.LoginTestSupport;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.app.fingure.FingureSettingActivity;
import com.brinevik.mobile.biz.login.app.gestrue.GestureSettingActivity;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.biz.login.utils.LoginExpansionManager;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.h5core.jsbridge.H5Page;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import gateway.GatewayRule;
import keystore.AndroidKeyStoreProvider;

import static com.brinevik.mobile.biz.login.LoginTestSupport.draw;
import static com.brinevik.mobile.biz.login.LoginTestSupport.idle;
import static com.brinevik.mobile.biz.login.LoginTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login plugins, each called the way its page calls it. */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginsTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();
    /**
     * Opened fresh for each test, so answers from one test never reach another.
     */
    private H5Page page;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        LoginTestSupport.reset();
        page = H5Page.open("http://127.0.0.1/h5/safe.html");
    }

    /**
     * Takes the next activity the application started, asserts its class and builds it from that
     * intent so its extras arrive. If nothing was started, the intent is null and the call throws.
     */
    private <T extends android.app.Activity> T started(Class<T> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    @Test
    public void fingerprintPluginsSwitchCheckAndReportTheMode() throws Exception {
        ShadowFingerprintManager finger = LoginTestSupport.fingerprintReader();
        login("zhangsan", "001", "abc123");
        page.send("fingerOpenState", "{\"callback\":\"st\"}");
        // Before fingerprint login is turned on, the state reads "0".
        assertEquals("st({\"STATE\":\"0\"})", page.answer());
        // Type "1" turns fingerprint login on, which takes a match. After it the answer is status
        // 1 and the state reads "1".
        page.send("openFingerPrint", "{\"callback\":\"op\",\"type\":\"1\"}");
        idle();
        finger.authenticationSucceeds();
        idle();
        assertEquals("op({\"status\":\"1\"})", page.answer());
        page.send("fingerOpenState", "{\"callback\":\"st\"}");
        assertEquals("st({\"STATE\":\"1\"})", page.answer());
        // checkFingerPrint also answers status 1 after a match.
        page.send("checkFingerPrint", "{\"callback\":\"ck\"}");
        idle();
        finger.authenticationSucceeds();
        idle();
        assertEquals("ck({\"status\":\"1\"})", page.answer());
        // answered once: closing the dialog after the match sends no second answer
        assertEquals(1, page.answers.stream().filter(x -> x.startsWith("ck(")).count());
        // Type "0" turns it off without a finger and answers at once. The account's fingerprint
        // switch then reads false.
        page.send("openFingerPrint", "{\"callback\":\"op\",\"type\":\"0\"}");
        assertEquals("op({\"status\":\"1\"})", page.answer());
        assertEquals(false, SharedPreferenceUtil.getInfoFromShared(BaseLoginActivity.getFingerprintKey(), true));
    }

    @Test
    public void gesturePluginsOpenTheSettingAndAnswerWithItsResult() throws Exception {
        login("zhangsan", "001", "abc123");
        // Type "1" opens the gesture setting. Drawing the same pattern twice completes it, and the
        // plugin answers through the callback it was given.
        page.send("setGesture", "{\"callback\":\"gs\",\"type\":\"1\"}");
        GestureSettingActivity set = started(GestureSettingActivity.class);
        draw(set.findViewById(R.id.lockPatternView), 0, 4, 8, 5, 2);
        draw(set.findViewById(R.id.lockPatternView), 0, 4, 8, 5, 2);
        GatewayRule.await(() -> "gs({\"status\":\"1\"})".equals(page.answer()));
        page.send("setGesture", "{\"callback\":\"gs0\",\"type\":\"0\"}");
        GatewayRule.await(() -> "gs0({\"status\":\"1\"})".equals(page.answer()));
        // Asking the login manager about gesture with status "0" at this point is answered with
        // result false.
        page.send("loginManager", "{\"callback\":\"lm\",\"params\":{\"type\":\"GS\",\"status\":\"0\"}}");
        assertEquals("lm({\"result\":false})", page.answer());
    }

    @Test
    public void loginManagerOpensFingerprintSettingAndAnswersWhenItIsOn() throws Exception {
        ShadowFingerprintManager finger = LoginTestSupport.fingerprintReader();
        login("zhangsan", "001", "abc123");
        // Type "FG" with status "1" opens the fingerprint setting, and the match there turns it
        // on, answered with result true.
        page.send("loginManager", "{\"callback\":\"lm\",\"params\":{\"type\":\"FG\",\"status\":\"1\"}}");
        started(FingureSettingActivity.class);
        idle();
        finger.authenticationSucceeds();
        GatewayRule.await(() -> "lm({\"result\":true})".equals(page.answer()));
    }

    @Test
    public void imageCodeComesFromTheServiceHostOnly() throws Exception {
        // Without a url the code is fetched from the service host, and the answer carries status 1
        // with the image as text.
        page.send("imageCode", "{\"callback\":\"ic\"}");
        GatewayRule.await(() -> page.answer() != null && page.answer().startsWith("ic({\"status\":\"1\",\"img\":\""));
        // A url on another host is refused at once with status 0.
        page.send("imageCode", "{\"callback\":\"ic\",\"url\":\"http://192.0.2.1/common/imageCode.do\"}");
        assertEquals("ic({\"status\":\"0\"})", page.answer());
    }

    @Test
    public void faceDetectStopsAtTheRefusedLicence() throws Exception {
        // The face check stops at the licence step: a toast is shown and the "fd" callback never
        // receives an answer.
        page.send("faceDetect", "{\"callback\":\"fd\"}");
        idle();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(page.answers.stream().noneMatch(x -> x.startsWith("fd(")));
    }

    @Test
    public void credentialUpdateResumesTheLoginSteps() throws Exception {
        // Gson's default parsing is lenient, so unquoted keys and single-quoted values are
        // accepted. UPD_CERT_FLAG '2' leaves the credential update as a pending step once
        // initFlagsFromUser runs.
        UserManager.getInstance().setUserInfo(new Gson().fromJson("{CUST_NO:'C0001',UPD_CERT_FLAG:'2'}", UserInfoVo.class));
        LoginExpansionManager.getInstance().initFlagsFromUser();
        // A result of "1" from the update page lets the remaining login steps finish, and the user
        // ends up logged in.
        page.send("updateCredentialInform", "{\"result\":\"1\"}");
        idle();
        assertTrue(UserManager.getInstance().isLoggedIn());
    }
}
