/*
 * Runs APPRestClient and HandshakeManager against the test gateway from GatewayRule, whose echo
 * service sends back the request's NAME, INCORP_NO and channel header. Each post waits until its
 * handler has seen either success or failure, and the outcome is read from an array. The
 * encryption algorithm and the handshake token are static state, so the @After step resets both.
 * The handshake tests also overwrite the static time offset, or swap the encryptor and restore it.
 */
package com.brinevik.mobile.network.http;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.SysDateManager;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import gateway.GatewayException;
import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class APPRestClientTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /**
     * Named exactly as the keys the echo service returns.
     */
    public static class EchoVo extends YTBaseVo {
        String NAME;
        String INCORP_NO;
        String CHNL;
    }

    @After
    public void reset() {
        // The algorithm and the handshake info are static and outlive a test, so each test starts
        // again from V1 with no token.
        APPRestClient.setEncryptionAlgorithm(APPRestClient.ENCRYPTION_ALGORITHM_V1);
        HandshakeManager.clearHandshakeInfo();
    }

    private void registerEcho() {
        gateway.server.register("test/echo.do", r -> {
            // A GatewayException makes the gateway answer with that status code and message, and
            // post reports them through onFailure.
            if ("bad".equals(r.param("NAME"))) {
                throw new GatewayException("E001", "名称不合法");
            }
            JsonObject o = new JsonObject();
            o.addProperty("NAME", r.param("NAME"));
            o.addProperty("INCORP_NO", r.param("INCORP_NO"));
            // The channel is taken from the request head, not from the parameters.
            o.addProperty("CHNL", r.head.get("H_CHNL_ID").getAsString());
            return o;
        });
    }

    private String[] post(String name) {
        // Slot 0 holds NAME/INCORP_NO/CHNL on success; slots 1 and 2 hold the failure code and
        // message.
        final String[] result = new String[3];
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("NAME", name);
        // One random key serves both the request and its handler.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("test/echo.do"), params,
                new APPResponseHandler<EchoVo>(EchoVo.class, key) {
                    @Override
                    public void onSuccess(EchoVo vo) {
                        result[0] = vo.NAME + "/" + vo.INCORP_NO + "/" + vo.CHNL;
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        result[1] = code;
                        result[2] = msg;
                    }
                }, key);
        GatewayRule.await(() -> result[0] != null || result[1] != null);
        return result;
    }

    @Test
    public void postUnderSmV1IsDecryptedAndAnswered() {
        registerEcho();
        String[] result = post("张三");
        // The test sets only NAME, so 001 and APP are values the client adds to the request.
        assertEquals("张三/001/APP", result[0]);
    }

    @Test
    public void postUnderSmV2HandshakesFirstThenUsesTheToken() {
        registerEcho();
        APPRestClient.setEncryptionAlgorithm(APPRestClient.ENCRYPTION_ALGORITHM_V2);
        assertEquals("张三/001/APP", post("张三")[0]);
        assertNotNull(HandshakeManager.getmToken());
        assertEquals("李四/001/APP", post("李四")[0]);
        // The second post reuses the stored token, so the gateway saw exactly one handshake.
        assertEquals(1, gateway.server.received.stream().filter("common/handshake.do"::equals).count());
    }

    @Test
    public void gatewayStatusFailureReachesOnFailure() {
        registerEcho();
        String[] result = post("bad");
        assertNull(result[0]);
        assertEquals("E001", result[1]);
        assertEquals("名称不合法", result[2]);
    }

    @Test
    public void unknownServiceFailsWithItsHttpStatus() {
        // No echo service is registered in this test, so the gateway's 404 becomes the failure
        // code.
        String[] result = post("x");
        assertEquals("404", result[1]);
    }

    @Test
    public void handshakeStoresTokenKeyAndTimeOffset() {
        // Set to a non-number first, so the final parseLong, which would throw on "x", proves the
        // handshake wrote a new offset.
        SysDateManager.H_TIME_OFFSET = "x";
        AtomicReference<Boolean> ok = new AtomicReference<>();
        HandshakeManager.getInstance().handShake(RuntimeEnvironment.getApplication(), "1000",
                (success, code, msg) -> ok.set(success));
        GatewayRule.await(() -> ok.get() != null);
        assertTrue(ok.get());
        assertNotNull(HandshakeManager.getmToken());
        assertEquals(16, HandshakeManager.getHandshakeRandomKey().length());
        assertFalse(HandshakeManager.isShouldHandshake());
        Long.parseLong(SysDateManager.H_TIME_OFFSET);
    }

    @Test
    public void handshakeWithABadSecretTakesTheErrorPath() {
        HandshakeManager manager = HandshakeManager.getInstance();
        // An encryptor that ignores the random key sends a secret the gateway cannot verify.
        manager.setHandshareEncryptor(randomKey -> "00ff");
        String[] result = new String[2];
        try {
            manager.handShake(RuntimeEnvironment.getApplication(), "1000", (success, code, msg) -> {
                result[0] = String.valueOf(success);
                result[1] = code;
            });
            GatewayRule.await(() -> result[0] != null);
        } finally {
            // Restoring null here keeps the bad encryptor out of later tests even when the wait
            // fails.
            manager.setHandshareEncryptor(null);
        }
        assertEquals("false", result[0]);
        assertEquals("security.sercret.error", result[1]);
        // After a failed handshake the client still asks for another one.
        assertTrue(HandshakeManager.isShouldHandshake());
    }

    @Test
    public void syncDateStoresTheServerTimeOffset() {
        SysDateManager.H_TIME_OFFSET = "x";
        AtomicReference<Boolean> ok = new AtomicReference<>();
        SysDateManager.getInstance().syncDate(ok::set);
        GatewayRule.await(() -> ok.get() != null);
        assertTrue(ok.get());
        // The stored offset must parse as a number below 5000 in magnitude.
        assertTrue(Math.abs(Long.parseLong(SysDateManager.H_TIME_OFFSET)) < 5000);
    }
}
