package com.brinevik.mobile.h5core.jsbridge;

import android.content.Intent;
import android.webkit.WebView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.container.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a page in the web container, talking to native code the way its bridge JS does.
 */
public class H5Page {
    public final WebViewActivity activity;
    public final WebView webView;
    public final WebViewJavascriptBridgeClient client;
    /** Every answer the bridge sent to the page, in order. */
    public final List<String> answers = new ArrayList<>();

    private H5Page(WebViewActivity activity) {
        this.activity = activity;
        this.webView = activity.findViewById(R.id.webView);
        this.client = (WebViewJavascriptBridgeClient) shadowOf(webView).getWebViewClient();
        client.bridgeBase.setBridgeDelegate(js -> {
            answers.add(js);
            return client.evaluateJavascript(js);
        });
    }

    /** The last answer, or null. */
    public String answer() {
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** /h5/WebViewActivity started with its URL extra (and any other extras). */
    public static H5Page open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtras(extras);
        return new H5Page(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
    }

    public static H5Page open(String url) {
        return open(new Intent().putExtra("URL", url));
    }

    /**
     * The page calls handler with data: its bridge navigates to the queue URL, native asks for the
     * queue, and the page hands it back through a return URL.
     */
    public void send(String handler, String data) throws Exception {
        client.shouldOverrideUrlLoading(webView, "ytscheme://__YTBASE_QUEUE_MESSAGE__/");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", lastJs());
        String queue = "[{\"handlerName\":\"" + handler + "\",\"data\":" + data + "}]";
        client.shouldOverrideUrlLoading(webView, "ytscheme://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
    }

    /** The last URL or script the WebView was given. */
    public String lastJs() {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
