package com.brinevik.mobile.biz.h5.plugin.hke;

import com.brinevik.mobile.h5core.jsbridge.H5Page;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.lorvatix.sdk.hke.HKEApi;
import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * cloudAuthService: the page has a business text signed with the customer's HKE cloud certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class HKEPluginTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    private H5Page page;

    @Before
    public void open() {
        HKEApi.getInstance().initialize(RuntimeEnvironment.getApplication(), "mbank", "http://127.0.0.1/hke");
        page = H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/transfer.html");
    }

    private void call(String text) throws Exception {
        page.send("cloudAuthService", "{\"accountName\":\"王五\",\"idNumber\":\"110101198803031234\",\"phoneNumber\":\"13900000000\","
                + "\"idType\":\"0\",\"sessionId\":\"s9\",\"businessText\":\"" + text + "\",\"callback\":\"onSign\"}");
    }

    @Test
    public void theBusinessTextIsSignedWithANewCloudCertificate() throws Exception {
        call("转账 200.00 元");
        GatewayRule.await(() -> page.answer().startsWith("onSign("));
        assertTrue(page.answer(), page.answer().matches("onSign\\(\\{\"STATUS\":\"1\",\"SIGNATURE\":\"[A-Za-z0-9+/=\\\\]+\"\\}\\)"));
        assertTrue(gateway.server.received.contains("install/cloudCertInfoSyn.do"));
    }

    @Test
    public void withoutATextTheBankRefusesToSign() throws Exception {
        call("");
        GatewayRule.await(() -> "签名原文为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", page.answer());
    }
}
