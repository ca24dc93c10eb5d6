package com.brinevik.mobile.biz.h5.container;

import android.app.Dialog;
import android.view.KeyEvent;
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

/**
 * Job 1: /h5/WebViewActivity opens a URL with its title bar; a load error shows its dialog; Back
 * calls the page's back function.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void opensThePageSetsItsTitleBarAndBackCallsThePage() throws Exception {
        String url = gateway.server.getResourceBaseUrl() + "/h5/index.html";
        H5Page page = H5Page.open(url);
        assertEquals(url, page.lastJs());

        page.send("initPageTitle", "{\"title\":\"账户查询\",\"leftButton\":{\"exist\":true,\"icon\":\"back\",\"func\":\"Fw.back\"}}");
        TextView title = page.activity.findViewById(R.id.tv_webview_title_bar_title_content);
        assertEquals("账户查询", title.getText().toString());

        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:Fw.back()", page.lastJs());
    }

    @Test
    public void aLoadErrorShowsItsDialogAndHidesThePage() {
        H5Page page = H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/missing.html");
        page.client.onReceivedError(page.webView, WebViewClient.ERROR_TIMEOUT, "timeout", "x");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(torvonor.iosdialog.R.id.dialog_iosokcancle_content_neirong);
        assertEquals("网络连接超时", text.getText().toString());
        assertEquals(View.GONE, page.webView.getVisibility());
    }
}
