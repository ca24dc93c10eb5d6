package com.brinevik.mobile.biz.h5.plugin.hke;

import android.util.Base64;

import com.brinevik.mobile.h5core.jsbridge.H5Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * cloudAuthService: the page's message runs the HKE cloud-certificate flow and gets the
 * signature of its business text.
 */
@RunWith(RobolectricTestRunner.class)
public class HKEPluginTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    private static String message(String name, String id, String text) {
        return "{\"accountName\":\"" + name + "\",\"idNumber\":\"" + id + "\",\"phoneNumber\":\"13900000000\","
                + "\"idType\":\"0\",\"sessionId\":\"s1\",\"businessText\":\"" + text + "\",\"callback\":\"onSign\"}";
    }

    private int count(String path) {
        int n = 0;
        for (String p : gateway.server.received) if (p.endsWith(path)) n++;
        return n;
    }

    @Test
    public void pageMessageDownloadsSyncsTheCertificateAndSigns() throws Exception {
        H5Page page = H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/hke.html");
        page.send("cloudAuthService", message("王五", "110101198803031234", "转账 200.00 元"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GatewayRule.await(() -> page.answer().startsWith("onSign"));
        // signed only after the downloaded certificate was accepted by install/cloudCertInfoSyn.do
        assertEquals(1, count("install/cloudCertInfoSyn.do"));
        String answer = page.answer();
        assertTrue(answer, answer.startsWith("onSign('") && answer.endsWith("')"));
        assertEquals(256, Base64.decode(answer.substring(8, answer.length() - 2), Base64.DEFAULT).length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the same customer again: the certificate is still valid, so nothing is downloaded or synced
        page.send("cloudAuthService", message("王五", "110101198803031234", "转账 300.00 元"));
        GatewayRule.await(() -> page.answer().startsWith("onSign"));
        assertEquals(2, count("install/cloudCertSign.do"));
        assertEquals(1, count("install/cloudCertInfoSyn.do"));
    }

    @Test
    public void aTextTheBankRefusesEndsTheFlowWithItsMessage() throws Exception {
        H5Page page = H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/hke.html");
        page.send("cloudAuthService", message("赵六", "110101197704041234", ""));
        GatewayRule.await(() -> "签名原文为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.answer().startsWith("onSign"));
        assertEquals(0, count("install/cloudCertInfoSyn.do"));
    }
}
