/*
 * Walks one user through every pending first-login screen in the order the gateway requires. Each
 * screen starts the next one, and the next helper builds it from the started intent. Codes sent by
 * the gateway land in LoginEndpoints.SMS_OUTBOX, keyed by mobile number, and are read from there.
 * Each screen first gets a bad input and must refuse it, then the right one. The UserManager
 * singleton carries the login between screens, and it must be reset first.
 */
package com.brinevik.mobile.biz.login.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.EditText;

import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.app.bind.DeviceBindActivity;
import com.brinevik.mobile.biz.login.app.bind.MobileNumBindActivity;
import com.brinevik.mobile.biz.login.app.gestrue.GestureSettingActivity;
import com.brinevik.mobile.biz.login.app.identityCheck.AcountCheckActivity;
import com.brinevik.mobile.biz.login.utils.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.brinevik.mobile.biz.login.LoginTestSupport;

import gateway.GatewayRule;
import gateway.LoginEndpoints;

import static com.brinevik.mobile.biz.login.LoginTestSupport.clickDialog;
import static com.brinevik.mobile.biz.login.LoginTestSupport.dialogText;
import static com.brinevik.mobile.biz.login.LoginTestSupport.idle;
import static com.brinevik.mobile.biz.login.LoginTestSupport.login;
import static com.brinevik.mobile.biz.login.LoginTestSupport.next;
import static com.brinevik.mobile.biz.login.LoginTestSupport.tap;
import static com.brinevik.mobile.biz.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A first login of a user with every step pending: risk SMS, mobile binding, identity check,
 * login password change (signed on the UKey), trade password, then the quick login setting.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingAndPasswordsTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /**
     * Waits until the gateway has put a code for this number in the outbox, then types it.
     * Removing the entry means a later wait on the same number only ends when a new code arrives.
     */
    private static void sms(Activity a, int field, String mobile) {
        GatewayRule.await(() -> LoginEndpoints.SMS_OUTBOX.containsKey(mobile));
        ((EditText) a.findViewById(field)).setText(LoginEndpoints.SMS_OUTBOX.remove(mobile));
    }

    /** The CHK_ID the screen got back with the SMS it asked for. */
    private static Object checkId(DeviceBindActivity a) {
        // Reads the private checkId by reflection; the test waits for it to be non-null so that
        // the bind request carries the CHK_ID from the SMS reply.
        try {
            java.lang.reflect.Field f = DeviceBindActivity.class.getDeclaredField("checkId");
            f.setAccessible(true);
            return f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Size of the private accountList the screen fills from the gateway; the test waits until it
     * holds two accounts.
     */
    private static int accounts(AcountCheckActivity a) {
        try {
            java.lang.reflect.Field f = AcountCheckActivity.class.getDeclaredField("accountList");
            f.setAccessible(true);
            return ((java.util.List<?>) f.get(a)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The login singletons, the mode keys and the SMS outbox are static, so without this they
     * would carry over from an earlier test.
     */
    @Before
    public void setUp() {
        LoginTestSupport.reset();
    }

    @Test
    public void firstLoginStepsRefuseBadInputAndCompleteInOrder() {
        // User lisi with the initial password has every step pending, so the login leads first to
        // the device-binding screen.
        LoginActivity login = login("lisi", "002", "init888");
        DeviceBindActivity risk = next(login, DeviceBindActivity.class);
        tap(risk, R.id.tvGetSmsCode);
        // Both conditions are needed: the code must exist and the screen must also hold the CHK_ID
        // returned with it.
        GatewayRule.await(() -> LoginEndpoints.SMS_OUTBOX.containsKey("13900139000") && checkId(risk) != null);
        ((EditText) risk.findViewById(R.id.etSmsCode)).setText("000000");
        tap(risk, R.id.tvBind);
        // The wrong code 000000 must be refused with the SMS-code error toast before the real code
        // is typed.
        GatewayRule.await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        sms(risk, R.id.etSmsCode, "13900139000");
        tap(risk, R.id.tvBind);
        // A peek leaves the intent in place, so next can still take it.
        GatewayRule.await(() -> shadowOf(risk).peekNextStartedActivity() != null);

        MobileNumBindActivity mobile = next(risk, MobileNumBindActivity.class);
        ((EditText) mobile.findViewById(R.id.mobile_num_bind_tv_num)).setText("12345678901");
        tap(mobile, R.id.mobile_num_bind_tvGetSmsCode);
        // 12345678901 is refused at once, with a dialog naming the mobile number, and no code is
        // sent for it.
        assertTrue(dialogText(), dialogText().contains("手机号"));
        ((EditText) mobile.findViewById(R.id.mobile_num_bind_tv_num)).setText("13700137000");
        tap(mobile, R.id.mobile_num_bind_tvGetSmsCode);
        sms(mobile, R.id.etSmsCode, "13700137000");
        mobile.findViewById(R.id.mobile_num_bind_btn_commit).setEnabled(true);
        tap(mobile, R.id.mobile_num_bind_btn_commit);
        // This screen starts the next one through the application, so the wait peeks there and not
        // on the activity.
        GatewayRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        AcountCheckActivity check = Robolectric.buildActivity(AcountCheckActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        GatewayRule.await(() -> accounts(check) == 2);
        // Tapping the account row opens a dialog, and its tv_finish confirms the chosen account.
        tap(check, R.id.acount_check_account_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        type(check.findViewById(R.id.acount_check_pwd_et), "999999");
        tap(check, R.id.acount_check_next_btn);
        // Password 999999 gets the account-password error toast; the clear button then empties the
        // field before 112233 is typed.
        GatewayRule.await(() -> "账户密码错误".equals(ShadowToast.getTextOfLatestToast()));
        tap(check, R.id.acount_check_clear_pwd);
        type(check.findViewById(R.id.acount_check_pwd_et), "112233");
        tap(check, R.id.acount_check_next_btn);
        // The gateway marks 112233 as an initial password, and the dialog's 立即前往 button leads on
        // to the password change screen.
        GatewayRule.await(() -> dialogText().contains("初始密码"));
        clickDialog("立即前往");

        PwdChangeActivity pwd = next(check, PwdChangeActivity.class);
        type(pwd.findViewById(R.id.pwd_change_et_new_pwd), "abcdefg");
        type(pwd.findViewById(R.id.pwd_change_et_new_pwd_confirm), "abcdefg");
        tap(pwd, R.id.pwd_change_btn_commit);
        // abcdefg has no digit, so it fails the 6 to 18 character letter-and-digit rule, and the
        // dialog shows up before any request.
        assertTrue(dialogText(), dialogText().contains("6-18位数字字母组合"));
        // Bluetooth is only switched on after the format check has been shown to fail with it off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        type(pwd.findViewById(R.id.pwd_change_et_new_pwd), "abc1234");
        type(pwd.findViewById(R.id.pwd_change_et_new_pwd_confirm), "abc1234");
        tap(pwd, R.id.pwd_change_btn_commit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GatewayRule.await(() -> dialogText().contains("登录密码设置成功"));
        clickDialog("确定");
        assertTrue(pwd.isFinishing());
        // OK on the success dialog finishes the screen and opens the convenient login screen.
        assertEquals(ConvenientLoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());

        // Logging in with the new password abc1234 brings up the next pending step, the trade
        // password.
        login = login("lisi", "002", "abc1234");
        TransPwdChangeActivity trans = next(login, TransPwdChangeActivity.class);
        type(trans.findViewById(R.id.pwd_change_et_new_pwd), "123456");
        type(trans.findViewById(R.id.pwd_change_et_new_pwd_confirm), "123456");
        tap(trans, R.id.pwd_change_btn_commit);
        // 123456 is refused as consecutive digits; 135790 has none and is accepted.
        assertTrue(dialogText(), dialogText().contains("连续的数字"));
        type(trans.findViewById(R.id.pwd_change_et_new_pwd), "135790");
        type(trans.findViewById(R.id.pwd_change_et_new_pwd_confirm), "135790");
        tap(trans, R.id.pwd_change_btn_commit);
        GatewayRule.await(() -> shadowOf(trans).peekNextStartedActivity() != null);

        // the mobile binding bound this device too, so the chain goes on to the quick login setting
        next(trans, GestureSettingActivity.class);
        // The mobile number on the logged-in user is the one bound earlier, not the one that was
        // refused.
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("13700137000", UserManager.getInstance().getUserInfo().getUSER_MOBILE());
    }
}
