/*
 * Opens pages from the gateway rule's resource server and checks the title bar and load-error
 * handling. initPageTitle sets the title text and each button's func. After that, both the Back
 * key and a touch on a title-bar button must load that func as a javascript: URL with empty
 * parentheses. tap sends real touch events through the window's root view instead of calling
 * performClick, so the buttons' touch handling is exercised too. A load error reported through the
 * page's WebViewClient must show the dialog with its timeout text and hide the WebView.
 */
package com.brinevik.mobile.biz.h5.container;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.h5core.jsbridge.H5Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * /h5/WebViewActivity opens a URL with its title bar; a load error shows its dialog; Back
 * calls the page's back function, and so does a finger on the title bar's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void opensThePageSetsItsTitleBarAndBackCallsThePage() throws Exception {
        String url = gateway.server.getResourceBaseUrl() + "/h5/index.html";
        H5Page page = H5Page.open(url);
        // Right after opening, the last loaded URL is the page itself.
        assertEquals(url, page.lastJs());

        page.send("initPageTitle", "{\"title\":\"账户查询\",\"leftButton\":{\"exist\":true,\"icon\":\"back\",\"func\":\"Fw.back\"}}");
        TextView title = page.activity.findViewById(R.id.tv_webview_title_bar_title_content);
        assertEquals("账户查询", title.getText().toString());

        // The Back key is passed straight to onKeyDown, and the script it must load is the left
        // button's func, Fw.back.
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:Fw.back()", page.lastJs());
    }

    @Test
    public void aFingerOnTheTitleBarButtonsCallsThePage() throws Exception {
        H5Page page = H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/index.html");
        page.send("initPageTitle", "{\"title\":\"贷款\",\"leftButton\":{\"exist\":true,\"icon\":\"back\",\"func\":\"Fw.back\"},"
                + "\"rightButton\":{\"exist\":true,\"name\":\"历史\",\"func\":\"Loan.history\"}}");
        // The right and left buttons are tapped in turn, and each assertion reads the latest
        // loaded script, so each button is shown to call its own func.
        tap(page.activity.findViewById(R.id.btn_webview_title_bar_right));
        assertEquals("javascript:Loan.history()", page.lastJs());
        tap(page.activity.findViewById(R.id.btn_webview_title_bar_left));
        assertEquals("javascript:Fw.back()", page.lastJs());
    }

    /** A finger down and up on the view's centre, given to the window as the screen gives it. */
    private static void tap(View view) {
        // Runs pending main-looper work first, so the view's location and size are settled before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The centre of the view in screen coordinates. For example, a 100x40 view at (20, 300)
        // gives (70, 320).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = view.getRootView();
        // Both events go to the root view, so they take the same dispatch path as a real touch.
        // The up event's time is 50 ms after the down.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click that the view posts when it handles the up event, before the caller reads
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLoadErrorShowsItsDialogAndHidesThePage() {
        H5Page page = H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/missing.html");
        // The error is injected directly through the page's client with ERROR_TIMEOUT. The
        // description and failing-URL arguments are not what the assertions check.
        page.client.onReceivedError(page.webView, WebViewClient.ERROR_TIMEOUT, "timeout", "x");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(torvonor.iosdialog.R.id.dialog_iosokcancle_content_neirong);
        // The text shown in the dialog is not the description string passed to onReceivedError.
        assertEquals("网络连接超时", text.getText().toString());
        assertEquals(View.GONE, page.webView.getVisibility());
    }
}
