package com.brinevik.mobile.biz.share.android.plugin;

import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.brinevik.mobile.biz.share.R;
import com.brinevik.mobile.biz.share.android.utils.SharePlatformUtil;
import com.brinevik.mobile.h5core.jsbridge.H5Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's share plugin shows the platforms it names and answers the share's outcome.
 * (shareReceipt shares a capture of the page; the host's WebView has no content height to capture.)
 */
@RunWith(RobolectricTestRunner.class)
public class SharePluginsTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    private static void share(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.share_gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharePagesAnswersDoneOrFailed() throws Exception {
        H5Page page = H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/index.html");
        page.send("sharePages", "{\"type\":\"WX,WB\",\"callback\":\"onShare\",\"title\":\"理财\",\"content\":\"稳健\","
                + "\"hrefUrl\":\"https://bank.example/p/1\",\"imgUrl\":\"https://bank.example/p/1.png\"}");
        share(1);
        assertEquals("onShare('{\\\"STATUS\\\":\\\"1\\\",\\\"MSG\\\":\\\"分享成功\\\"}')", page.answer());

        // a Weibo share with nothing to say fails; the page hears why
        page.send("sharePages", "{\"type\":\"WB\",\"callback\":\"onShare\",\"imgUrl\":\"https://bank.example/p/2.png\"}");
        share(0);
        assertEquals("onShare('{\\\"STATUS\\\":\\\"0\\\",\\\"MSG\\\":\\\"分享失败，weibo needs text\\\"}')", page.answer());

        // no type named: the popup offers its default platforms
        page.send("sharePages", "{\"callback\":\"onShare\",\"title\":\"理财\",\"content\":\"稳健\",\"hrefUrl\":\"https://bank.example/p/1\"}");
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_gridview);
        assertEquals(SharePlatformUtil.getInstance().getDefaultShowVos().size(), grid.getAdapter().getCount());
    }
}
