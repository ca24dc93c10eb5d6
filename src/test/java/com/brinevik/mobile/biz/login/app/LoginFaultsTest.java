/*
 * Tests four faults on the login screens: a locked account, too many gesture attempts, a changed
 * fingerprint list and a session ended by logout. Each test starts from LoginTestSupport.reset()
 * and the GatewayRule's test server. Preferences are seeded directly with the keys the screens
 * read, and the per-user quick-login switches are named from account plus customer number, as in
 * "zhangsan001name_gestrue". After each tap the test waits until the server has received a new
 * path and the loading text has left the dialog, so every attempt is answered before the next one
 * starts.
 */
package com.brinevik.mobile.biz.login.app;

import android.widget.EditText;

import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.app.bind.DeviceBindActivity;
import com.brinevik.mobile.biz.login.app.fingure.FingureLoginActivity;
import com.brinevik.mobile.biz.login.app.gestrue.GestureLoginActivity;
import com.brinevik.mobile.biz.login.app.gestrue.GestureSettingActivity;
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
import gateway.LoginEndpoints;

import static com.brinevik.mobile.biz.login.LoginTestSupport.clickDialog;
import static com.brinevik.mobile.biz.login.LoginTestSupport.dialogText;
import static com.brinevik.mobile.biz.login.LoginTestSupport.draw;
import static com.brinevik.mobile.biz.login.LoginTestSupport.idle;
import static com.brinevik.mobile.biz.login.LoginTestSupport.login;
import static com.brinevik.mobile.biz.login.LoginTestSupport.next;
import static com.brinevik.mobile.biz.login.LoginTestSupport.tap;
import static com.brinevik.mobile.biz.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Failures the login screens handle: a locked account, a gesture tried too often, a changed
 * fingerprint list, an ended session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFaultsTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Before
    public void setUp() {
        LoginTestSupport.reset();
    }

    @Test
    public void fiveWrongPasswordsLockTheAccountAndTurnQuickLoginOff() {
        // Remembering the account and turning gesture login on lets the test see the lock turn
        // that switch off again.
        SharedPreferenceUtil.setInfoToShared("name_memory_acc", "zhangsan");
        SharedPreferenceUtil.setInfoToShared("custno_memory_acc", "001");
        SharedPreferenceUtil.setInfoToShared("zhangsan001name_gestrue", true);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a.findViewById(R.id.log_customer_no), "zhangsan");
        type(a.findViewById(R.id.login_userNo_et), "001");
        // from the second failure on, each (code 111) fetches the image twice; the code is read once both are answered
        for (int i = 0; i < 5; i++) {
            // The first two tries need no image code. From the third on, the field is filled with
            // the code drawn last.
            if (i >= 2) {
                // Expected fetches before try i: i=2 waits for 2, i=3 for 4 and i=4 for 6, which
                // is two per failure counted from the second one.
                long fetched = 2L * (i - 1);
                GatewayRule.await(() -> gateway.server.received.stream().filter("common/imageCode.do"::equals).count() >= fetched);
                ((EditText) a.findViewById(R.id.login_photo_et)).setText(LoginEndpoints.lastImageCode);
            }
            type(a.findViewById(R.id.login_pwd_et), "wrong" + i);
            // The count is taken before the tap, so the wait below passes only once this tap's
            // request has gone out.
            int n = gateway.server.received.size();
            tap(a, R.id.login_btn);
            GatewayRule.await(() -> gateway.server.received.size() > n && !dialogText().contains("加载中"));
        }
        // After five wrong passwords the server's answer is the locked-account message.
        assertTrue(dialogText(), dialogText().contains("账户已锁定"));
        // Locking also turns off gesture login for this account, so the switch now reads false.
        assertFalse(SharedPreferenceUtil.getInfoFromShared("zhangsan001name_gestrue", true));
        // the right password no longer helps
        ((EditText) a.findViewById(R.id.login_photo_et)).setText(LoginEndpoints.lastImageCode);
        type(a.findViewById(R.id.login_pwd_et), "abc123");
        int n = gateway.server.received.size();
        tap(a, R.id.login_btn);
        // The locked answer comes back even for the correct password with a fresh image code.
        GatewayRule.await(() -> gateway.server.received.size() > n && !dialogText().contains("加载中"));
        assertTrue(dialogText(), dialogText().contains("账户已锁定"));
    }

    @Test
    public void gestureTriedTooOftenIsTurnedOffAndLeadsToPasswordLogin() {
        // The test logs in, then draws pattern 0-1-2-5-8 twice, as entry and confirmation, after
        // which the setting screen finishes.
        login("zhangsan", "001", "abc123");
        GestureSettingActivity set = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        draw(set.findViewById(R.id.lockPatternView), 0, 1, 2, 5, 8);
        draw(set.findViewById(R.id.lockPatternView), 0, 1, 2, 5, 8);
        GatewayRule.await(set::isFinishing);
        GestureLoginActivity g = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        // A different pattern, 6-7-8-5-2, is drawn five times. Each draw waits for the request it
        // sends, so the attempts are counted one at a time.
        for (int i = 0; i < 5; i++) {
            int n = gateway.server.received.size();
            draw(g.findViewById(R.id.lockPatternView), 6, 7, 8, 5, 2);
            GatewayRule.await(() -> gateway.server.received.size() > n && !dialogText().contains("加载中"));
        }
        // After the fifth wrong gesture the dialog says gesture login has been turned off, and
        // confirming it clears the gesture switch.
        assertTrue(dialogText(), dialogText().contains("已关闭手势登录"));
        clickDialog("确定");
        assertFalse(SharedPreferenceUtil.getInfoFromShared("zhangsan001name_gestrue", true));
        // Once the dialog is dismissed, the flow moves on to the password login screen.
        next(g, LoginActivity.class);
    }

    @Test
    public void changedFingerprintsCloseFingerprintLogin() {
        ShadowFingerprintManager finger = LoginTestSupport.fingerprintReader();
        login("zhangsan", "001", "abc123");
        // The stored fingerprint list is set to a value the reader's enrolled list will not match,
        // with fingerprint login on for the account.
        SharedPreferenceUtil.setInfoToShared("fingerListInfo", "[another finger]");
        SharedPreferenceUtil.setInfoToShared("zhangsan001name_fingure", true);
        SharedPreferenceUtil.setInfoToShared("custNo", "C0001");
        FingureLoginActivity a = Robolectric.buildActivity(FingureLoginActivity.class).setup().get();
        // The change is detected when the screen opens, with no finger touch needed.
        idle();
        assertTrue(dialogText(), dialogText().contains("系统指纹已变更"));
        assertFalse(SharedPreferenceUtil.getInfoFromShared("zhangsan001name_fingure", true));
        // Besides clearing the local switch, the screen tells the server to close that quick-login
        // way.
        GatewayRule.await(() -> gateway.server.received.contains("install/closeQuickLoginWay.do"));
        clickDialog("确定");
        next(a, LoginActivity.class);
    }

    @Test
    public void anEndedSessionSendsTheUserBackToLogin() {
        LoginActivity a = login("zhangsan", "001", "abc123");
        // logout sends loginOutNet to the server. After that, a request from the device-bind
        // screen is answered with the session-timeout message.
        UserManager.getInstance().logout(a);
        GatewayRule.await(() -> gateway.server.received.contains("login/loginOutNet.do"));
        DeviceBindActivity bind = Robolectric.buildActivity(DeviceBindActivity.class).setup().get();
        tap(bind, R.id.tvGetSmsCode);
        GatewayRule.await(() -> dialogText().contains("会话已超时"));
        clickDialog("确定");
        // Confirming the timeout dialog leads back to the password login screen.
        next(bind, LoginActivity.class);
    }
}
