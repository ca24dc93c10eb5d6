/*
 * Tests of the flag that VersionManager.startCheck passes to its callback for different installed
 * version names. The expected flags are 1 for 1.0.0, 2 for 0.9, 0 for 1.1.0, 2.0 and 1.1, and -1
 * when the gateway is stopped.
 */
package com.brinevik.mobile.common.function.update;

import android.app.Activity;
import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /** Runs a check as the app's screens start it, on an app of the given version. */
    private int check(String appVersion) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the version name that the PackageManager reports for the app before each check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = appVersion;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null entry means the callback has not run yet. The wait polls for the flag, and
        // returning it unboxes the value.
        Integer[] result = {null};
        VersionManager.getInstance().startCheck(activity, (flag, info) -> result[0] = flag, false);
        GatewayRule.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void offersTheOptionalUpgrade() {
        assertEquals(1, check("1.0.0"));
    }

    @Test
    public void forcesBelowTheLowestSupportedVersionAndKnowsTheLatest() {
        assertEquals(2, check("0.9"));
        assertEquals(0, check("1.1.0"));
        // a local version ahead of the server's, or with fewer parts
        assertEquals(0, check("2.0"));
        assertEquals(0, check("1.1"));
    }

    @Test
    public void failsWhenTheGatewayCannotBeReached() {
        // With the server stopped, the request cannot be answered, and the check reports -1.
        gateway.server.stop();
        assertEquals(-1, check("1.0.0"));
    }
}
