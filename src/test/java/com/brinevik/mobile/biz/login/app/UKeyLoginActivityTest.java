/*
 * Tests the key login screen, which finds a Bluetooth key by scanning. The scan waits for location
 * permission. Found devices are filtered so that only the key appears in the pick list. Picking
 * the key connects to it and reveals the password field, and that password then logs in.
 * tapLoginWithTheKey brings both tests to the same point, with Bluetooth enabled and the key hint
 * dialog confirmed.
 */
package com.brinevik.mobile.biz.login.app;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import com.brinevik.mobile.biz.login.LoginTestSupport;

import gateway.GatewayRule;

import static com.brinevik.mobile.biz.login.LoginTestSupport.clickDialog;
import static com.brinevik.mobile.biz.login.LoginTestSupport.dialogText;
import static com.brinevik.mobile.biz.login.LoginTestSupport.idle;
import static com.brinevik.mobile.biz.login.LoginTestSupport.tap;
import static com.brinevik.mobile.biz.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UKeyLoginActivityTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Before
    public void setUp() {
        LoginTestSupport.reset();
    }

    /**
     * Both location permissions the screen asks for before scanning. They are granted through the
     * shadow application and reported back in onRequestPermissionsResult.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /** The key login screen with Bluetooth on, after login is tapped and the key hint confirmed. */
    private static UKeyLoginActivity tapLoginWithTheKey() {
        // Bluetooth is enabled before the activity is built, so the screen starts with the adapter
        // on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        UKeyLoginActivity a = Robolectric.buildActivity(UKeyLoginActivity.class).setup().get();
        tap(a, R.id.login_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return a;
    }

    @Test
    public void theScanStartsOnceLocationIsAllowed() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        UKeyLoginActivity a = tapLoginWithTheKey();
        // Without the location permission no scan starts; the screen starts PermissionActivity
        // instead.
        assertFalse(adapter.isDiscovering());

        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Each result of 0 equals PackageManager.PERMISSION_GRANTED, matching the permissions
        // granted just above.
        permission.onRequestPermissionsResult(0, LOCATION, new int[]{0, 0});
        idle();
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void scanPickTheKeyConnectThenLogInWithThePassword() {
        // Granting location up front lets the scan start without the permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        UKeyLoginActivity a = tapLoginWithTheKey();

        // Two devices are reported as found, one named like the key and a headset, each at its own
        // address.
        for (String name : new String[]{"6100000001", "Headset"}) {
            BluetoothDevice key = adapter.getRemoteDevice(name.startsWith("61") ? "00:11:22:33:44:55" : "00:11:22:33:44:66");
            shadowOf(key).setName(name);
            a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, key));
        }
        // Eleven seconds of main-looper time pass before the pick list shows. It holds one entry,
        // so the headset was filtered out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, list.getListView().getAdapter().getCount());
        shadowOf(list.getListView()).performItemClick(0);
        // Picking the key connects to it, and the password row becomes visible once that finishes.
        GatewayRule.await(() -> a.findViewById(R.id.ll_password).getVisibility() == View.VISIBLE);

        // a password under six characters is refused on the screen; no login is sent
        type(a.findViewById(R.id.login_pwd_et), "sq555");
        tap(a, R.id.login_btn);
        // The refusal uses the screen's own minimum-length string resource.
        assertTrue(dialogText(), dialogText().contains(a.getString(R.string.login_pwd_min_six)));
        assertFalse(gateway.server.received.contains("loginEm/custMobileLoginByPwd.do"));
        clickDialog("确定");

        // "init888" has seven characters, enough to reach the server.
        type(a.findViewById(R.id.login_pwd_et), "init888");
        tap(a, R.id.login_btn);
        GatewayRule.await(() -> UserManager.getInstance().getUserInfo() != null);
        // The customer number comes from the gateway's answer to the key login. The screen must
        // also have asked the server for the key information.
        assertEquals("C0002", UserManager.getInstance().getUserInfo().getCUST_NO());
        assertTrue(dialogText(), gateway.server.received.contains("login/getCustUkeyInfo.do"));
    }
}
