package com.brinevik.mobile.component.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.brinevik.mobile.framework.R;
import com.brinevik.mobile.ytui.widget.photo.OpenMobilePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera screen asks for its permission through PermissionActivity, as the photo plugin starts
 * it; the grant or the refusal comes back to it as a result event.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    private OpenMobilePhotoActivity photo;

    /** Starts the camera screen and the permission screen it asks, up to the system prompt. */
    private PermissionActivity ask() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenMobilePhotoActivity.startOpenMobilePhotoActivity(host, OpenMobilePhotoActivity.TYPE_CAMERA, "0.5", "720", "720");
        photo = Robolectric.buildActivity(OpenMobilePhotoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Intent request = shadowOf(photo).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class, request).setup();
        assertEquals(CAMERA, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        return c.get();
    }

    @Test
    public void grantedPermissionOpensTheCamera() {
        PermissionActivity permission = ask();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        permission.onRequestPermissionsResult(0x980, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertFalse(photo.isFinishing());
    }

    @Test
    public void refusalLeadsToSettingsAndThenClosesTheCaller() {
        PermissionActivity permission = ask();
        permission.onRequestPermissionsResult(0x980, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        // denied for good: the camera screen must have it, so the user is sent to Settings
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_confirm).performClick();
        Intent settings = shadowOf(permission).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // back from Settings still without it, the user gives up
        shadowOf(permission).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        assertTrue(permission.isFinishing());
        assertTrue(photo.isFinishing());
    }
}
