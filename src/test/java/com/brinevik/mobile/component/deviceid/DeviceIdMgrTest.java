/*
 * Checks that DeviceIdMgr keeps a 16-byte Base64 device id, restores it when only the file copy
 * under external storage is altered, and replaces it when the shared-preferences copy is altered
 * too. The test writes edited ids straight into both stores and then reads back through
 * getDeviceIdForUpdate.
 */
package com.brinevik.mobile.component.deviceid;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.security.codec.Base64Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdMgrTest {

    /**
     * Flips the lowest bit of the first decoded byte and re-encodes it. The result is still a
     * valid 16-byte id of the same length but differs from the input by one bit.
     */
    private static String edited(String id) {
        byte[] data = Base64Util.decode(id);
        data[0] ^= 1;
        return Base64Util.encode(data);
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // getBytes uses the default charset, which is enough here because Base64 text is plain
            // ASCII.
            out.write(text.getBytes());
        }
    }

    @Test
    public void theIdIsKeptRestoredAndRenewedWhenEdited() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so the manager can reach the file copy outside app
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceIdMgr mgr = DeviceIdMgr.instance(app);
        String id = mgr.getDeviceId();
        assertEquals(16, Base64Util.decode(id).length);
        assertEquals(id, mgr.getDeviceIdForUpdate());

        File file = new File(Environment.getExternalStorageDirectory() + "/.INSTALLATION/"
                + AndroidUtil.getApplicationId(app) + "/YT_DEVICE2.txt");
        write(file, edited(id));
        assertEquals("an edited file copy is restored from prefs", id, mgr.getDeviceIdForUpdate());

        write(file, edited(id));
        // With both copies edited there is no intact copy to restore from, so a new id is
        // expected. commit writes synchronously, so the edit is visible to the next read.
        app.getSharedPreferences("YT_DEVICE2.SID", Context.MODE_PRIVATE).edit().putString("YT_DEVICE_SID", edited(id)).commit();
        String renewed = mgr.getDeviceIdForUpdate();
        assertNotEquals(id, renewed);
        assertEquals(16, Base64Util.decode(renewed).length);
    }
}
