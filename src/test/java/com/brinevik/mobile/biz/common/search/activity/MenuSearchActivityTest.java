/*
 * Tests the menu search screen against the gateway that GatewayRule runs. The first test loads the
 * configuration and then the menus, waits for both, and builds the activity several times over:
 * once to search and pick, once to search a transfer phrase, once to see and use the kept history,
 * and twice to clear it and check it stays cleared. The second test registers a speech recognition
 * service, taps the voice button and feeds a result through the shadow recognizer. Results are
 * read from the activity's result code and result intent, with URLs decoded before comparing.
 */
package com.brinevik.mobile.biz.common.search.activity;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.brinevik.mobile.biz.common.search.R;
import com.brinevik.mobile.common.function.cacheconfig.ConfigManager;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu search screen: a keyword search lists the matching menus, a pick hands the menu
 * back, searches are kept as history, a transfer phrase gives the transfer result, clear empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuSearchActivityTest {
    /**
     * Runs the gateway around each test, so the configuration and menu fetches get answers.
     */
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void keywordSearchListsMatchesAndAPickHandsTheMenuBack() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, so the callback lambda can set the flag.
        boolean[] loaded = {false};
        // The menus are loaded from "menu.json" under "MN" only once the configuration list has
        // been fetched, and the flag is set only when they are loaded, so the search has menus to
        // match.
        ConfigManager.getInstance().fetchConfigList(() -> DynamicMenuManage.getInstance(app)
                .loadMenus("menu.json", "MN", () -> loaded[0] = true));
        GatewayRule.await(() -> loaded[0]);

        MenuSearchActivity search = Robolectric.buildActivity(MenuSearchActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.etSearch);
        keyword.setText("转账");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.lvSearchResult);
        assertEquals(View.VISIBLE, search.findViewById(R.id.llayoutMenuResult).getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            names.add(((DynamicMenuVo) results.getAdapter().getItem(i)).getMenuName());
        }
        // The names are the failure message; both transfer menus must match while the account menu
        // must not.
        assertTrue(names.toString(), names.contains("转账汇款") && names.contains("转账记录") && !names.contains("账户查询"));

        // Position 0 picks the first result; the screen returns it as the MenuVo extra with
        // RESULT_OK and finishes.
        results.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(search);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(names.get(0), ((DynamicMenuVo) shadow.getResultIntent().getSerializableExtra("MenuVo")).getMenuName());
        assertTrue(search.isFinishing());

        // the searches are kept; a transfer phrase from the history gives the transfer result
        search = Robolectric.buildActivity(MenuSearchActivity.class).setup().get();
        keyword = search.findViewById(R.id.etSearch);
        keyword.setText("给张三转账100");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search = Robolectric.buildActivity(MenuSearchActivity.class).setup().get();
        ListView history = search.findViewById(R.id.lvHistoryKeyword);
        assertEquals(View.VISIBLE, search.findViewById(R.id.llayoutHistory).getVisibility());
        List<String> kept = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            kept.add((String) history.getAdapter().getItem(i));
        }
        assertTrue(kept.toString(), kept.contains("转账") && kept.contains("给张三转账100"));
        // Picking the phrase from history runs it again, and tapping the recognised result returns
        // code 256 with a URL.
        history.performItemClick(null, kept.indexOf("给张三转账100"), 0);
        search.findViewById(R.id.tvRecogResult).performClick();
        assertEquals(256, shadowOf(search).getResultCode());
        String url = java.net.URLDecoder.decode(shadowOf(search).getResultIntent().getStringExtra("url"));
        // The decoded URL carries the name and amount taken from the phrase, with flag=A.
        assertTrue(url, url.endsWith("demo_home_01.html&REC_NAME=张三&TRANS_AMT=100&flag=A"));

        // clearing the history empties it
        search = Robolectric.buildActivity(MenuSearchActivity.class).setup().get();
        // After clearing, the history panel stays visible but empty; a further fresh build is
        // still empty, so the clearing reaches the kept store.
        search.findViewById(R.id.btnClearHistory).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.llayoutHistory).getVisibility());
        assertEquals(0, search.<ListView>findViewById(R.id.lvHistoryKeyword).getAdapter().getCount());
        search = Robolectric.buildActivity(MenuSearchActivity.class).setup().get();
        assertEquals(0, search.<ListView>findViewById(R.id.lvHistoryKeyword).getAdapter().getCount());
    }

    @Test
    public void aSpokenTransferPhraseGivesTheTransferResult() {
        Application app = RuntimeEnvironment.getApplication();
        // RECORD_AUDIO is granted and a resolve info is added for the RecognitionService
        // interface, so the package manager reports a recognition service.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        android.content.pm.ResolveInfo service = new android.content.pm.ResolveInfo(); // the device's recognition service
        service.serviceInfo = new android.content.pm.ServiceInfo();
        service.serviceInfo.packageName = "com.example.asr";
        service.serviceInfo.name = "com.example.asr.Recognition";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent(android.speech.RecognitionService.SERVICE_INTERFACE), service);
        MenuSearchActivity search = Robolectric.buildActivity(MenuSearchActivity.class).setup().get();
        View voice = search.findViewById(R.id.llayoutSearchVoice);
        // Down and up at (5, 5) with one timestamp make a tap that goes through
        // dispatchTouchEvent, so a touch listener on the view sees it.
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, 5, 5, 0));
        }
        android.os.Bundle heard = new android.os.Bundle();
        // One candidate phrase is delivered to the recognizer the screen created last; idling then
        // runs the work it posts.
        heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.Arrays.asList("转200给李四")));
        shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        search.findViewById(R.id.tvRecogResult).performClick();
        // The spoken result returns code 512, where the phrase picked from history returned 256;
        // the name and amount still come out, here with the amount written before the name.
        assertEquals(512, shadowOf(search).getResultCode());
        String url = java.net.URLDecoder.decode(shadowOf(search).getResultIntent().getStringExtra("url"));
        assertTrue(url, url.endsWith("demo_home_01.html&REC_NAME=李四&TRANS_AMT=200&flag=A"));
    }
}
