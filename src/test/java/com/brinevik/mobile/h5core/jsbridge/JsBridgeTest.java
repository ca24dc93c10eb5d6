/*
 * Drives the JavaScript bridge through H5Page the way page script does: a queue-message URL, then
 * the native request for the queue, then a return URL carrying the URL-encoded JSON queue. Every
 * script the bridge sends is kept in order in H5Page.answers. The tests count these answers to
 * tell a plugin reply apart from bridge traffic.
 */
package com.brinevik.mobile.h5core.jsbridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bridge between page and plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void aPageMessageReachesItsPluginAndTheAnswerComesBackAsScript() throws Exception {
        H5Page page = H5Page.open("http://127.0.0.1/h5/index.html");
        page.send("getClientInfo", "{\"callback\":\"Fw.onInfo\"}");
        // The plugin's result is wrapped in a call to the callback named in the message data, and
        // the WebView was last given that same text as a javascript: URL.
        assertEquals("Fw.onInfo({\"CLIENT_OS\":\"A\",\"CLIENT_VER_NO\":\"1.0.0\"})", page.answer());
        assertEquals("javascript:" + page.answer(), page.lastJs());

        // an action no plugin is registered under is only logged: the page gets no answer
        int answers = page.answers.size();
        page.send("noSuchAction", "{\"callback\":\"cb\"}");
        // The one new answer is the _fetchQueue request that send itself triggers, so the unknown
        // action produced no reply.
        assertEquals(answers + 1, page.answers.size());
        assertEquals("WebViewJavascriptBridge._fetchQueue();", page.answer());
    }

    @Test
    public void iframeQueuesRepeatedReturnsBadQueuesAndPlainLinks() throws Exception {
        H5Page page = H5Page.open("http://127.0.0.1/h5/index.html");
        page.client.shouldOverrideUrlLoading(page.webView, "ytscheme://__YTBASE_QUEUE_MESSAGE__/_iframe_main_Id_3");
        String back = "ytscheme://return/_iframe_main_Id_3/" + URLEncoder.encode(
                "[{\"handlerName\":\"getClientUseSkin\",\"data\":{\"callback\":\"a/b\"}}]", "UTF-8");
        page.client.shouldOverrideUrlLoading(page.webView, back);
        int n = page.answers.size();
        // The callback name a/b is used as given, and after the reply the bridge tells the page to
        // remove the iframe named by its frame and queue id.
        assertEquals("a/b({\"SKIN_ID\":\"000000\"})", page.answers.get(n - 2));
        assertEquals("WebViewJavascriptBridge._removeIframe('main','_iframe_main_Id_3');", page.answers.get(n - 1));

        // each queue id answers once
        assertTrue(page.client.shouldOverrideUrlLoading(page.webView, back));
        // The repeated return URL is still consumed but adds no answer.
        assertEquals(n, page.answers.size());

        // a queue that is no JSON is dropped
        page.client.shouldOverrideUrlLoading(page.webView, "ytscheme://__YTBASE_QUEUE_MESSAGE__/");
        page.client.shouldOverrideUrlLoading(page.webView, "ytscheme://return/_fetchQueue/not-json");
        // Only the _fetchQueue request is added; the unparseable queue adds nothing.
        assertEquals(n + 1, page.answers.size());

        // a plain link is loaded by the container itself, once
        assertTrue(page.client.shouldOverrideUrlLoading(page.webView, "http://127.0.0.1/h5/next.html"));
        assertEquals("http://127.0.0.1/h5/next.html", page.lastJs());
    }
}
