/*
 * Covers the end of a session at logout and the choice of login screen that follows. It also
 * covers the safe-centre list and the one- and two-document PDF readers with their forced reading
 * countdown. The PDF tests register this instance on the default EventBus, collect each
 * PluginResultEvent in events and unregister at the end, so they can assert which result a reader
 * posted. Time in the reader tests is moved by idling Robolectric's main looper for set durations
 * rather than by sleeping.
 */
package com.brinevik.mobile.biz.login.app;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;

import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.app.gestrue.GestureLoginActivity;
import com.brinevik.mobile.biz.login.app.pdf.PdfReaderActivity;
import com.brinevik.mobile.biz.login.app.pdf.TwoPdfReaderActivity;
import com.brinevik.mobile.biz.login.app.safecenter.PwdManagerActivity;
import com.brinevik.mobile.biz.login.app.safecenter.SafeCenterActivity;
import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.brinevik.mobile.biz.login.LoginTestSupport;

import gateway.GatewayRule;

import static com.brinevik.mobile.biz.login.LoginTestSupport.idle;
import static com.brinevik.mobile.biz.login.LoginTestSupport.login;
import static com.brinevik.mobile.biz.login.LoginTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionAndScreensTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /**
     * Results in arrival order, each formatted as "type=data", such as "PdfDocumentEvent=1".
     */
    private final List<String> events = new ArrayList<>();

    /**
     * EventBus calls this for each PluginResultEvent posted while the instance is registered.
     */
    @Subscribe
    public void onEvent(PluginResultEvent e) {
        events.add(e.getType() + "=" + e.getData());
    }

    /**
     * Resets support state and builds a fresh LoginActivity. It then asks BaseLoginActivity which
     * login screen to open from it and returns that screen's short class name.
     */
    private static String resolve() {
        LoginTestSupport.reset();
        LoginActivity from = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // getShortClassName can begin with a dot for classes inside the package, which is why the
        // checks use endsWith.
        return BaseLoginActivity.resolveLoginIntent(from).getComponent().getShortClassName();
    }

    @Before
    public void setUp() {
        LoginTestSupport.reset();
    }

    @Test
    public void logoutEndsTheSessionAndTheLoginScreenFollowsTheSavedModes() {
        LoginActivity a = login("zhangsan", "001", "abc123");
        assertTrue(UserManager.getInstance().isLoggedIn());
        UserManager.getInstance().logout(a);
        assertFalse(UserManager.getInstance().isLoggedIn());
        GatewayRule.await(() -> gateway.server.received.contains("login/loginOutNet.do"));

        // With the account remembered from the login and no gesture switch, the convenient login
        // screen is chosen.
        assertTrue(resolve().endsWith(".ConvenientLoginActivity"));
        SharedPreferenceUtil.setInfoToShared("zhangsan001name_gestrue", true);
        // Turning the gesture switch on for this account moves the choice to the gesture login
        // screen.
        assertTrue(resolve().endsWith(GestureLoginActivity.class.getSimpleName()));
        SharedPreferenceUtil.removeData("name_memory_acc");
        SharedPreferenceUtil.setInfoToShared("zhangsan001name_gestrue", false);
        // Forgetting the account and turning the switch off leaves only the plain password screen.
        assertTrue(resolve().endsWith(".LoginActivity"));
    }

    @Test
    public void safeCentreOpensPasswordManagement() {
        SafeCenterActivity a = Robolectric.buildActivity(SafeCenterActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.safe_center_rv);
        // A RecyclerView creates its item views only during measure and layout, so getChildAt(0)
        // would be null without these calls. The bounds 320 by 480 just give it room.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first entry in the safe-centre list opens password management.
        list.getChildAt(0).performClick();
        next(a, PwdManagerActivity.class);
    }

    @Test
    public void pdfReaderUnlocksItsButtonAfterTheForcedReadingTime() {
        EventBus.getDefault().register(this);
        // forceReadFlag "Y" with countTime "3" locks the button for a three-second count, and
        // finishCountDes is its label once the count ends.
        Intent intent = new Intent().putExtra("url", "https://example.invalid/a.pdf").putExtra("title", "协议")
                .putExtra("forceReadFlag", "Y").putExtra("countTime", "3").putExtra("finishCountDes", "我已阅读");
        PdfReaderActivity a = Robolectric.buildActivity(PdfReaderActivity.class, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), PdfReaderActivity.class)).setup().get();
        WebView web = a.findViewById(R.id.view_web);
        // The document is shown in the pdf.js viewer page bundled in the assets, with the document
        // passed in the query string.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/pdfjs/web/index.html?"));
        // The shadow WebView never finishes loading a page, so the test calls onPageFinished
        // itself before checking the countdown.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Button button = a.findViewById(R.id.bt_compulsion);
        // 2.6 s into the count the button is still unclickable and shows 2 seconds left. Three
        // more seconds carry it past the end, and the label becomes the finishCountDes text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertFalse(button.isClickable());
        assertEquals("剩余阅读时间 2 秒", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("我已阅读", button.getText().toString());
        // Clicking the unlocked button posts one PdfDocumentEvent with data 1 and finishes the
        // reader.
        button.performClick();
        idle();
        assertEquals("[PdfDocumentEvent=1]", events.toString());
        assertTrue(a.isFinishing());
        // Unregistering keeps this instance from receiving events posted later.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aDocumentWithNoForcedReadingClosesWithBack() {
        // With forceReadFlag "N" there is no countdown, and back closes the reader at once.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PdfReaderActivity.class)
                .putExtra("url", "https://example.invalid/a.pdf").putExtra("forceReadFlag", "N");
        PdfReaderActivity one = Robolectric.buildActivity(PdfReaderActivity.class, intent).setup().get();
        one.onBackPressed();
        assertTrue(one.isFinishing());
        // The same intent is reused for the two-document reader, with a pdfList of two entries,
        // each with a URL and a caption.
        TwoPdfReaderActivity two = Robolectric.buildActivity(TwoPdfReaderActivity.class, intent.setClass(one, TwoPdfReaderActivity.class)
                .putExtra("pdfList", "[{\"pdfUrl\":\"a.pdf\",\"subTitle\":\"协议一\"},{\"pdfUrl\":\"b.pdf\",\"subTitle\":\"协议二\"}]")).setup().get();
        two.onBackPressed();
        assertTrue(two.isFinishing());
    }

    @Test
    public void twoPdfReaderShowsEitherDocumentAndCountsWithItsCaption() {
        EventBus.getDefault().register(this);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TwoPdfReaderActivity.class)
                .putExtra("pdfList", "[{\"pdfUrl\":\"a.pdf\",\"subTitle\":\"协议一\"},{\"pdfUrl\":\"b.pdf\",\"subTitle\":\"协议二\"}]")
                .putExtra("forceReadFlag", "Y").putExtra("countTime", "2").putExtra("countingDes", "请阅读")
                .putExtra("finishCountDes", "同意");
        TwoPdfReaderActivity a = Robolectric.buildActivity(TwoPdfReaderActivity.class, intent).setup().get();
        WebView one = a.findViewById(R.id.view_web);
        WebView two = a.findViewById(R.id.view_web2);
        // The second web view is already loaded with the second entry's pdfUrl before its button
        // is tapped.
        assertTrue(shadowOf(two).getLastLoadedUrl().endsWith("?b.pdf"));
        // Switching to the second document hides the first view and shows the second.
        a.findViewById(R.id.bt_pdf_reader_2).performClick();
        assertEquals(android.view.View.GONE, one.getVisibility());
        assertEquals(android.view.View.VISIBLE, two.getVisibility());
        // The page-finished callback is fired on the first view while the second is showing, and
        // the countdown below still runs.
        shadowOf(one).getWebViewClient().onPageFinished(one, shadowOf(one).getLastLoadedUrl());
        Button button = a.findViewById(R.id.bt_compulsion);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // During the count the label is countingDes followed by the seconds left and the unit.
        assertEquals("请阅读 2 秒", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the count the button posts the same single result as the one-document reader.
        button.performClick();
        idle();
        assertEquals("[PdfDocumentEvent=1]", events.toString());
        EventBus.getDefault().unregister(this);
    }
}
