/*
 * Drives the cloudAuthService plugin against the local gateway. Each message carries a customer's
 * name, id number and business text. The plugin shows a dialog, gets or reuses that customer's
 * certificate, syncs new certificates with the gateway, and answers the signature. sign sends the
 * message and waits for an onSign answer, checking that the dialog is up during the flow and gone
 * afterwards. count tallies gateway paths to show which steps ran. Signatures are verified with
 * SHA256withRSA against the X.509 certificate read from the plugin's static field.
 */
package com.brinevik.mobile.biz.h5.plugin.hke;

import android.util.Base64;

import com.brinevik.mobile.h5core.jsbridge.H5Page;

import cn.com.lorvatix.sdk.hke.data.CFCACertificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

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

    /**
     * Values are spliced in without JSON escaping, so they must not contain quotes. Only name, id
     * and text vary, and the callback is always onSign.
     */
    private static String message(String name, String id, String text) {
        return "{\"accountName\":\"" + name + "\",\"idNumber\":\"" + id + "\",\"phoneNumber\":\"13900000000\","
                + "\"idType\":\"0\",\"sessionId\":\"s1\",\"businessText\":\"" + text + "\",\"callback\":\"onSign\"}";
    }

    private int count(String path) {
        int n = 0;
        // Counts by path suffix, so any prefix on the received paths does not matter, and each
        // repeated request counts once more.
        for (String p : gateway.server.received) if (p.endsWith(path)) n++;
        return n;
    }

    /** The page asks for the customer's text to be signed; returns the signature it is answered. */
    private static String sign(H5Page page, String name, String id, String text) throws Exception {
        // Recording the answer count first makes the wait need a new answer, not an onSign left
        // over from an earlier sign.
        int answered = page.answers.size();
        page.send("cloudAuthService", message(name, id, text));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GatewayRule.await(() -> page.answers.size() > answered && page.answer().startsWith("onSign"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String answer = page.answer();
        assertTrue(answer, answer.startsWith("onSign('") && answer.endsWith("')"));
        // Strips the 8 characters of onSign(' and the closing ') to leave the Base64 signature.
        return answer.substring(8, answer.length() - 2);
    }

    private static boolean verifies(X509Certificate cert, String text, String signature) throws Exception {
        // The signature must be SHA256withRSA over the text's UTF-8 bytes, and it arrives
        // Base64-encoded in the answer.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(cert.getPublicKey());
        verifier.update(text.getBytes(StandardCharsets.UTF_8));
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }

    @Test
    public void pageMessageDownloadsSyncsTheCertificateAndSigns() throws Exception {
        H5Page page = H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/hke.html");
        String signature = sign(page, "王五", "110101198803031234", "转账 200.00 元");
        // signed only after the downloaded certificate was accepted by install/cloudCertInfoSyn.do
        assertEquals(1, count("install/cloudCertInfoSyn.do"));
        // The certificate is read from a private static field named certificate by reflection, so
        // renaming that field breaks this test.
        Field downloaded = HKEPlugin.class.getDeclaredField("certificate");
        downloaded.setAccessible(true);
        CFCACertificate cert = (CFCACertificate) downloaded.get(null);
        // The subject CN joins the name and the id number with @.
        assertEquals("王五@110101198803031234", cert.getSubjectCN());
        X509Certificate own = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert.getContent()));
        assertTrue(verifies(own, "转账 200.00 元", signature));

        // another customer gets a certificate of its own
        sign(page, "孙七", "110101199505051234", "转账 10.00 元");
        // A second customer causes a second sync.
        assertEquals(2, count("install/cloudCertInfoSyn.do"));

        // the first customer again: the certificate is still valid, so nothing is downloaded or
        // synced, and the text is signed with that customer's own certificate
        signature = sign(page, "王五", "110101198803031234", "转账 300.00 元");
        // Three sign requests reached the gateway, one for each sign call, while the sync count
        // stays at two.
        assertEquals(3, count("install/cloudCertSign.do"));
        assertEquals(2, count("install/cloudCertInfoSyn.do"));
        // Verifying with the first customer's certificate shows that this text was signed with
        // that certificate, not with the second customer's.
        assertTrue(verifies(own, "转账 300.00 元", signature));
    }

    @Test
    public void aTextTheBankRefusesEndsTheFlowWithItsMessage() throws Exception {
        H5Page page = H5Page.open(gateway.server.getResourceBaseUrl() + "/h5/hke.html");
        // The business text is empty.
        page.send("cloudAuthService", message("赵六", "110101197704041234", ""));
        // The wait ends on this toast's text. The flow must then have closed its dialog, answered
        // no onSign, and never reached the sync.
        GatewayRule.await(() -> "签名原文为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.answer().startsWith("onSign"));
        assertEquals(0, count("install/cloudCertInfoSyn.do"));
    }
}
