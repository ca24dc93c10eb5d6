/*
 * Tests that analytics events reach the collect endpoint. setUp points the collect base URL at the
 * test gateway, switches analytics on and lowers MAX_SAVE_NUMBER_PER_FILE to 1; tearDown switches
 * analytics off and sets the limit back to 50. records(mt) filters what the gateway received by
 * each record's "mt" field. The tests cover three things: automatic click tracking together with
 * H5 events, a batch that failed to send and is resent once the URL works again, and a crash on a
 * worker thread that is saved and then sent.
 */
package com.brinevik.mobile.component.analytics;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinevik.mobile.component.analytics.crash.CrashTracker;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import gateway.AnalyticsEndpoints;
import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Before
    public void setUp() {
        ServiceUrlManager.setCollectBaseUrl(gateway.server.getBaseUrl() + "/collect");
        YTAnalytics.useAnalyticsSwith(true);
        AnalyticsConfig.MAX_SAVE_NUMBER_PER_FILE = 1;
    }

    @After
    public void tearDown() {
        YTAnalytics.useAnalyticsSwith(false);
        AnalyticsConfig.MAX_SAVE_NUMBER_PER_FILE = 50;
    }

    private List<JsonObject> records(String mt) {
        List<JsonObject> found = new ArrayList<>();
        // Iterates over a copy, because the gateway may still be adding records while await polls.
        for (JsonObject r : new ArrayList<>(AnalyticsEndpoints.records(gateway.server))) {
            if (mt.equals(r.get("mt").getAsString())) {
                found.add(r);
            }
        }
        return found;
    }

    @Test
    public void clicksAndPageEventsReachTheCollectEndpoint() {
        // The layout is set between create and start, so the button sits in an attached, visible
        // window when it is clicked.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout root = new LinearLayout(activity);
        Button button = new Button(activity);
        button.setText("转账");
        boolean[] clicked = {false};
        button.setOnClickListener(v -> clicked[0] = true);
        root.addView(button);
        activity.setContentView(root);
        controller.start().resume().visible();

        button.performClick();
        assertTrue("the page's own listener still runs", clicked[0]);
        YTAnalytics.clickTracker().onEventH5(activity, "{\"pn\":\"home\"}");
        YTAnalytics.clickTracker().onEventOperate(activity, null);

        GatewayRule.await(() -> records("6").size() >= 2);
        JsonObject click = records("6").get(0);
        // The click record names the activity class, the view class and its text, and ends its
        // view path at the first button inside the first LinearLayout.
        assertEquals("Activity", click.get("cvpp").getAsString());
        assertEquals("Button", click.get("cvn").getAsString());
        assertEquals("转账", click.get("cvt").getAsString());
        assertTrue(click.get("cvr").getAsString().endsWith("ll[0].btn[0]"));
        // The second record under "6" is the H5 event, carrying the pn from its JSON.
        assertEquals("home", records("6").get(1).get("pn").getAsString());
    }

    @Test
    public void aBatchTheServerCouldNotTakeIsSentAgainLater() {
        // Points the collect URL at a path the gateway does not serve, so the first two events
        // cannot be delivered.
        ServiceUrlManager.setCollectBaseUrl(gateway.server.getBaseUrl() + "/nowhere");
        YTAnalytics.clickTracker().onEventOperate(RuntimeEnvironment.getApplication(), Collections.singletonMap("mid", "first"));
        YTAnalytics.clickTracker().onEventOperate(RuntimeEnvironment.getApplication(), Collections.singletonMap("mid", "second"));
        // Waits until the failed send has actually reached the gateway before the URL is restored.
        GatewayRule.await(() -> gateway.server.received.contains("/nowhere/common/behavior/transMsg.do"));

        ServiceUrlManager.setCollectBaseUrl(gateway.server.getBaseUrl() + "/collect");
        // A third event triggers sending to the working URL. The wait passes only once first and
        // second arrive as well, which shows the failed batch was kept and sent again.
        YTAnalytics.clickTracker().onEventOperate(RuntimeEnvironment.getApplication(), Collections.singletonMap("mid", "third"));
        List<String> sent = new ArrayList<>();
        GatewayRule.await(() -> {
            sent.clear();
            for (JsonObject r : records("2")) {
                // A record without mid counts as an empty string, so it cannot match first or
                // second.
                sent.add(r.has("mid") ? r.get("mid").getAsString() : "");
            }
            return sent.containsAll(Arrays.asList("first", "second"));
        });
    }

    @Test
    public void aCrashIsSavedAndSent() throws InterruptedException {
        // The exception is left uncaught on a worker thread. After join, the test expects a crash
        // log to have been written already.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();
        assertTrue(CrashTracker.getInstance().crashLogExists());

        CrashTracker.getInstance().sendCrashLog();

        // Waits for both the crash record on the server and the local log being gone, so sending
        // is expected to delete the log.
        GatewayRule.await(() -> !records("5").isEmpty() && !CrashTracker.getInstance().crashLogExists());
        JsonObject crash = records("5").get(0);
        // csp carries the exception's class name and csl carries text containing its message.
        assertEquals("java.lang.IllegalStateException", crash.get("csp").getAsString());
        assertTrue(crash.get("csl").getAsString().contains("boom"));
        assertFalse(CrashTracker.getInstance().crashLogExists());
    }
}
