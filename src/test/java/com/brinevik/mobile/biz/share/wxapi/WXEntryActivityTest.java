/*
 * A Robolectric test that checks the app package declares the WeChat entry activity, and that the
 * request carried in the intent extras makes the activity toast its extInfo text.
 */
package com.brinevik.mobile.biz.share.wxapi;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** WeChat starts <package>.wxapi.WXEntryActivity with its request. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void showMessageRequestToastsTheAppExtendInfo() {
        Intent fromWeChat = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.brinevik.mbank.app.wxapi.WXEntryActivity"));
        // Resolving the component first shows the manifest registers the activity under the app
        // package, where WeChat looks for it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fromWeChat, 0));
        // These extras form the request the activity parses on setup. The toast must echo the
        // extInfo value unchanged.
        fromWeChat.putExtra("_wxapi_command_type", 4)
                .putExtra("_wxobject_title", "分享")
                .putExtra("_wxappextendobject_extInfo", "receipt=20261216001");
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
        assertEquals("receipt=20261216001", ShadowToast.getTextOfLatestToast());
    }
}
