/*
 * Runs the application start under Robolectric against the gateway rule's server. One test checks
 * the Application taken from the manifest: its saved and file-based service addresses, its
 * encryption setting, the common request parameters and the head parameters. The other test walks
 * a first launch from splash through the privacy dialog, the permission activity, handshake and
 * downloads and each guide page to MainActivity. It then makes a second launch that goes from the
 * agreement straight to MainActivity. show, print, text and collect log the visible text of each
 * screen, and runUntilStarted advances the main looper's clock until the splash moves on.
 */
package com.brinevik.mbank.app.android.application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.app.GuideActivity;
import com.brinevik.mobile.biz.launcher.app.SplashActivity;
import com.brinevik.mobile.biz.launcher.app.main.MainActivity;
import com.brinevik.mobile.biz.launcher.app.main.MainActivityTest;
import com.brinevik.mobile.common.skin.SkinManager;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.h5core.offline.OfflineResultCode;
import com.brinevik.mobile.h5core.offline.OfflineService;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.http.HandshakeManager;
import com.brinevik.mobile.network.param.YTBaseRequestParams;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (its host here), and the README's start command: the
 * Application from the manifest against the gateway stand-in, then the launcher activity through
 * splash, privacy agreement, permissions, handshake, config, guide and main, printing each screen
 * it reaches. The host's part: it shows each started activity, and the user agrees, allows the
 * permissions and swipes through the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The three permissions the permission screen is expected to ask for; they are granted and
     * reported back as all granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public GatewayRule gateway = new GatewayRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsFromTheManifestWithTheSavedSettingsOrTheSettingsFile() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // The Application built from the manifest is expected to be the framework's registered
        // instance.
        assertSame(app, YTBaseApplication.getInstance());
        // the test settings (saved by the host) give the addresses, else the settings file does
        assertEquals(gateway.server.getServiceBaseUrl(), app.getConfig().getServiceBaseUrl());
        assertEquals(gateway.server.getResourceBaseUrl(), ServiceUrlManager.getResourceBaseUrl());
        SharedPreferenceUtil.setInfoToShared("INIT_CONFIG", false);
        assertEquals("http://127.0.0.1:8090/mbank", app.initConfig().getServiceBaseUrl());
        assertEquals("http://127.0.0.1:8090/resource", app.initConfig().getResourceBaseUrl());
        assertEquals("SM_V1", APPRestClient.getEncryptionAlgorithm());
        assertTrue(APPRestClient.getGatewayStatus());
        // the request config hands the common params to every new JSON request
        String params = new YTBaseRequestParams(0).getParamsString();
        // Both common params must appear in the JSON of a fresh request; the message shows the
        // whole string on failure.
        assertTrue(params, params.contains("\"INCORP_NO\":\"001\"") && params.contains("\"CLIENT_OS\":\"A\""));
        // head params are a fresh mutable map each time
        app.getHeadParams().put("H_CHNL_ID", "x");
        assertFalse(app.getHeadParams().containsKey("H_CHNL_ID"));
    }

    @Test
    public void firstStartGoesThroughPrivacyPermissionsAndGuideToMainThenSecondStartToMain() throws InterruptedException {
        System.out.println("[start] Application " + app.getClass().getName() + ", gateway stand-in at "
                + ServiceUrlManager.getServiceBaseUrl());
        // Uses the manifest's launch intent so that SplashActivity starts the way the system would
        // start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(splash);

        // The privacy agreement is a DialogFragment found by its tag, and agreeing to it leads on
        // to the permission request.
        DialogFragment privacy = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        print("privacy agreement", privacy.getDialog().getWindow().getDecorView());
        privacy.getView().findViewById(R.id.btn_agree).performClick();

        // the system asks for the permissions; the user allows them
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The agree button is expected to start PermissionActivity next.
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        System.out.println("[screen] " + permission.getClass().getSimpleName() + " asks for " + String.join(", ", PERMISSIONS));
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Calls the result method directly with request code 0 and all three codes at 0, meaning
        // granted, because no system dialog runs under Robolectric.
        permission.onRequestPermissionsResult(0, PERMISSIONS, new int[]{0, 0, 0});

        // handshake, config download and the splash countdown
        Intent next = runUntilStarted(splash);
        // A token being set by this point shows that the handshake has finished.
        assertTrue(HandshakeManager.getmToken() != null);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        File agreement = new File(app.getCacheDir(), "pdf/ysxy.pdf");
        // These downloads finish in the background, so the test polls until the agreement PDF
        // exists and a skin topic is saved.
        GatewayRule.await(() -> agreement.isFile() && !SharedPreferenceUtil.getInfoFromShared("push_skin_id").isEmpty());
        System.out.println("[start] privacy agreement downloaded to " + agreement + "; skin topic "
                + SharedPreferenceUtil.getInfoFromShared("push_skin_id") + " downloaded");
        File h5cache = new File(app.getFilesDir(), "pnc_h5cache/res");
        // Waits for cached H5 resources and for the offline engine to answer the package id P9999
        // with BIZ_LOAD_ERR_ID_NOT_EXIST.
        GatewayRule.await(() -> h5cache.list() != null && h5cache.list().length > 0
                && OfflineService.getEngine().loadPackage("P9999") == OfflineResultCode.BIZ_LOAD_ERR_ID_NOT_EXIST);
        System.out.println("[start] H5 cache checked: " + h5cache.list().length + " resources cached; offline packages "
                + "checked (" + gateway.server.received.contains("common/getOfflinePackages.do") + "), common package unpacked");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.welcome_guide_viewpager);
        // Each guide page is selected in turn and idled so its text gets printed; after the loop
        // the guide_third_wellcome button is clicked.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            show(guide);
        }
        guide.findViewById(R.id.guide_third_wellcome).performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        show(Robolectric.buildActivity(MainActivity.class, next).setup().get());

        // a second start of the same version asks for the newly downloaded agreement, then goes
        // straight to the main screen (the user comes back later than the app's one-second tap guard)
        Thread.sleep(1000);
        splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        privacy = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        print("second start: privacy agreement", privacy.getDialog().getWindow().getDecorView());
        privacy.getView().findViewById(R.id.btn_agree).performClick();
        assertEquals(MainActivity.class.getName(), runUntilStarted(splash).getComponent().getClassName());
        System.out.println("[start] second start: agreed, then straight to MainActivity");
    }

    @After
    public void forgetScreens() {
        // Runs MainActivityTest's forgetScreens for SkinManager after each test, however the test
        // ended.
        MainActivityTest.forgetScreens(SkinManager.class);
    }

    /** Runs the main looper until the config is loaded and the countdown shows, then its clock until the splash goes on. */
    private Intent runUntilStarted(SplashActivity splash) {
        GatewayRule.await(() -> text(splash.getWindow().getDecorView()).contains("跳过"));
        show(splash);
        // Advances the clock one second at a time for at most ten seconds, stopping as soon as the
        // splash is finishing.
        for (int second = 0; second < 10 && !splash.isFinishing(); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Robolectric returns null here if the splash started no other activity within those ten
        // seconds.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void show(Activity activity) {
        // Idles first so that pending layout and posted updates appear in the printed text.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void print(String screen, View root) {
        System.out.println("[screen] " + screen + ":" + text(root));
    }

    private static String text(View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Logs only non-empty TextViews with some part on screen, and flattens newlines so that
        // each screen stays on one log line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' ').trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
