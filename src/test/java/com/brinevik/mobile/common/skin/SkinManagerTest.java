/*
 * A test of the skin download. loadPushSkin, called from an activity with a SkinChangeEvent
 * subscriber, downloads and unzips a skin under files/skin/custom/T2026/zip. SkinReader then loads
 * its settings, reports skin type S and serves a drawable from the unzipped files, and the skin's
 * font colour is found in shared preferences.
 */
package com.brinevik.mobile.common.skin;

import android.app.Activity;

import com.brinevik.mobile.common.skin.entity.SkinChangeEvent;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /** The screens that load skins listen for skin changes. */
    public static class SkinnedActivity extends Activity {
        @Subscribe
        public void onSkinChange(SkinChangeEvent event) {
        }
    }

    @Test
    public void downloadsAndUnzipsTheTopicsSkinThatTheReaderThenAnswers() {
        Activity activity = Robolectric.buildActivity(SkinnedActivity.class).setup().get();
        SkinManager.getInstance(activity).loadPushSkin();
        File skin = new File(activity.getFilesDir(), "skin/custom/T2026/zip/tab_home_select.png");
        // Waits until the unzipped image exists as a file, which marks the download and unzip as
        // done.
        GatewayRule.await(skin::isFile);

        SkinReader reader = SkinReader.getInstance();
        reader.loadSkinSettings();
        assertEquals("S", reader.getSkinType());
        assertNotNull(reader.loadSkinDrawable(activity, "tab_home_select.png"));
        // A width of 8 shows the drawable was decoded from the unzipped image.
        assertEquals(8, reader.loadSkinDrawable(activity, "tab_home_select.png").getBitmap().getWidth());
        assertEquals("#D81E06", SharedPreferenceUtil.getInfoFromShared("FOUNT_SELECT_COLOR"));
    }
}
