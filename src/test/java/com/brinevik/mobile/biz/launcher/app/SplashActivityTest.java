/*
 * Checks what happens when the user refuses at the start. SplashActivity is built under
 * Robolectric, its privacy fragment is found by the "dialogFragment" tag, and the
 * PermissionActivity it launches is built from the intent it started. The test passes the
 * permission result in by calling onRequestPermissionsResult itself. The first test declines the
 * agreement and goes back to it, then agrees, denies the phone-state permission and refuses the
 * explanation, and expects the permission screen to be started again. The second grants everything
 * and destroys the splash while the config is loading.
 */
package com.brinevik.mobile.biz.launcher.app;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.brinevik.mobile.biz.launcher.LauncherPluginsTest;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start's refusals: declining the privacy agreement asks whether to quit and can go back; denied
 * permissions ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Supplies the gateway the splash talks to, and the received list the second test waits on.
     */
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void declineAsksAndGoesBackDeniedPermissionsAskAgain() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment privacy = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        // Cancel on the agreement does not quit; it opens a dialog saying the app cannot be used
        // without agreeing.
        privacy.getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LauncherPluginsTest.has(ShadowDialog.getLatestDialog(), "若不同意隐私协议则无法使用"));
        LauncherPluginsTest.click(ShadowDialog.getLatestDialog(), "返回");
        // Going back keeps the same fragment shown. The flag is read with a default of true, so
        // this passes whether the decline wrote true or wrote nothing.
        assertTrue(privacy.isVisible());
        assertTrue(SharedPreferenceUtil.getInfoFromShared("shouldShowAgreePrivary", true));

        privacy.getView().findViewById(R.id.btn_agree).performClick();
        // The same true default makes this a real check that agreeing stored false.
        assertFalse(SharedPreferenceUtil.getInfoFromShared("shouldShowAgreePrivary", true));
        // Agreeing starts the permission request; building PermissionActivity from that intent
        // gives it whatever the splash put in it.
        Intent ask = shadowOf(app).getNextStartedActivity();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // -1 is PackageManager.PERMISSION_DENIED; the permission is also denied on the shadow app
        // so a recheck agrees with the result passed in.
        permission.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        // the permission screen explains and the user still refuses
        LauncherPluginsTest.click(ShadowDialog.getLatestDialog(), permission.getString(
                com.brinevik.mobile.framework.R.string.permission_cancel));
        // Refusing the explanation leads to a second dialog naming the permissions the app needs,
        // whose authorise button starts the request again.
        assertTrue(LauncherPluginsTest.has(ShadowDialog.getLatestDialog(), "应用必需权限"));
        LauncherPluginsTest.click(ShadowDialog.getLatestDialog(), "去授权");
        Intent again = shadowOf(app).getNextStartedActivity();
        // Only the class name is checked, so a new request with any extras passes.
        assertEquals(PermissionActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void leavingWhileTheConfigLoadsIsNoCrash() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        DialogFragment privacy = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialogFragment");
        privacy.getView().findViewById(R.id.btn_agree).performClick();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The phone and storage permissions are granted together and answered with 0,
        // PackageManager.PERMISSION_GRANTED, for each of the three.
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(asked);
        permission.onRequestPermissionsResult(0, asked, new int[]{0, 0, 0});
        // the user leaves during the handshake; the config still arrives and loads what follows it
        controller.pause().stop().destroy();
        // Destroying the splash must not stop the chain: the test ends only once the gateway has
        // logged the privacy agreement query that follows the config.
        GatewayRule.await(() -> gateway.server.received.contains("common/ysxyQry.do"));
    }
}
