/*
 * A test of SplashViewManager. After the cache versions are fetched, loadSplash with SP downloads
 * one PNG into the files dir's splash folder and records the ad's link. Two splash views are then
 * started. The first is skipped by tapping its countdown text twice, which must stop it only once.
 * The second is left alone and must stop by itself after three seconds, which is checked by
 * advancing the looper clock in two-second steps.
 */
package com.brinevik.mobile.common.function.splash;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.brinevik.mobile.common.function.R;
import com.brinevik.mobile.common.function.cacheconfig.ConfigManagerTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashViewManagerTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void downloadsTheAdAndShowsItWithCountdownAndSkip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigManagerTest.fetch();
        SplashViewManager splash = SplashViewManager.getInstance();
        splash.loadSplash(activity, "SP");
        File dir = new File(activity.getFilesDir(), "splash");
        // Waits for exactly one file of nonzero length, so an empty file created before the
        // download writes to it does not end the wait.
        GatewayRule.await(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        assertTrue(dir.listFiles()[0].getName().endsWith(".png"));
        assertEquals("/page/ad/spring.html", splash.getLinkUrl2());

        SplashViewManager.BaseSplashView view = splash.getSplashView(activity, 0);
        int[] stops = {0};
        view.setOnStopListener(() -> stops[0]++);
        view.start2();
        shadowOf(Looper.getMainLooper()).idle();
        TextView skip = view.getView().findViewById(R.id.splash_time);
        // The skip label starts its countdown at 3.
        assertEquals("跳过 3", skip.getText().toString());
        skip.performClick();
        skip.performClick();
        // The second tap on an already stopped view does not fire the listener again.
        assertEquals(1, stops[0]);

        // untouched, the countdown ends the ad after 3 s
        SplashViewManager.BaseSplashView next = splash.getSplashView(activity, 0);
        next.setOnStopListener(() -> stops[0]++);
        next.start2();
        // At 2 s the 3 s countdown has not ended. By 4 s it has, so the stop count goes from 1 to
        // 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, stops[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, stops[0]);
    }
}
