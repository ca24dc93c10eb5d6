/*
 * Checks that pages marked for the mall or the life service wait on the transit asset until the
 * gateway answers their sign request. After the answer, the container loads a form-submit script
 * built from it. afterSign is the shared step. It asserts the page is still on the transit page
 * and waits until the gateway has received the named service. It then runs the main looper until
 * the loaded script changes or three seconds pass. A marked page with neither service flag loads
 * directly.
 */
package com.brinevik.mobile.biz.h5.container;

import android.content.Intent;
import android.os.Looper;

import com.brinevik.mobile.h5core.jsbridge.H5Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mall and life-service pages open through the transit page with their signed form
 * data from the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedEntranceTest {
    /**
     * The URL lastJs reports while a signed page is waiting for its sign.
     */
    private static final String TRANSIT = "file:///android_asset/webfromtransit.html";

    @Rule
    public GatewayRule gateway = new GatewayRule();

    /** The page after the gateway answered and the transit page's second has passed. */
    private String afterSign(H5Page page, String service) {
        // Precondition: the page must not have moved on yet, so a sign that lands before this
        // check fails the assertion.
        assertEquals(TRANSIT, page.lastJs());
        GatewayRule.await(() -> gateway.server.received.contains(service));
        // the answer crosses the network: give it up to 3 s to reach the page's handler
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            // Each turn advances the paused main looper by two seconds of simulated time. The
            // short real sleep gives the gateway's answer time to arrive. If the loop times out,
            // the transit URL is returned, and the refusal case relies on that.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if (!TRANSIT.equals(page.lastJs())) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return page.lastJs();
    }

    @Test
    public void theMallGetsItsSign() {
        H5Page page = H5Page.open(new Intent().putExtra("URL", "https://mall.example/shop").putExtra("devMark", "webShop"));
        String js = afterSign(page, "life/topMallSign.do");
        // The expected call has an empty first argument, a 32-character lowercase hex value, and
        // then the page's URL unchanged.
        assertTrue(js, js.matches("javascript:doWebformSubmitForMall\\('','[0-9a-f]{32}','https://mall.example/shop'\\)"));
    }

    @Test
    public void theLifeServiceGetsItsPageSignedAndNeedsOne() {
        String url = "https://life.example/entry?webDevMark=1&NYXLifeService=1&path=P010";
        String js = afterSign(H5Page.open(url), "life/navsValueAddEntrance.do");
        Matcher m = Pattern.compile("javascript:doWebformSubmitForLifeService\\('([0-9a-f]{32})','([^']+)','(.*)'\\)").matcher(js);
        assertTrue(js, m.matches());
        // The second argument is Base64. Decoded as UTF-8, it must carry the path query
        // parameter's value P010 as the page field.
        String data = new String(Base64.getDecoder().decode(m.group(2)), StandardCharsets.UTF_8);
        assertTrue(data, data.contains("\"page\":\"P010\""));
        assertEquals(url.replace("&", "\\u0026"), m.group(3));

        // no page named: the gateway refuses, the transit page stays
        gateway.server.received.clear();
        // Clearing the received list first makes afterSign wait for this second request rather
        // than pass on the first one. Without a path parameter the result must be the transit URL,
        // which is the loop's timeout path.
        assertEquals(TRANSIT, afterSign(H5Page.open("https://life.example/entry?webDevMark=1&NYXLifeService=1"), "life/navsValueAddEntrance.do"));
    }

    @Test
    public void aMarkedPageOfNoServiceOpensAsItIs() {
        String url = "https://partner.example/page?webDevMark=1";
        // With webDevMark but neither service flag, the URL loads unchanged and no waiting is
        // needed.
        assertEquals(url, H5Page.open(url).lastJs());
    }
}
