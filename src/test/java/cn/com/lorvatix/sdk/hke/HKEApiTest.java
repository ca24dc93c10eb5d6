package cn.com.lorvatix.sdk.hke;

import android.util.Base64;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HKEApiTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    public static class SignInfoVo extends YTBaseVo {
        String BUS_PLAIN_TEXT;
        String BUS_SIGN_TEXT;
        String RAND_SIGN_TEXT;
    }

    /** Collects one callback answer. */
    static class Answer<T> implements Callback<T> {
        T result;
        HKEException error;

        @Override
        public void onResult(T result) {
            this.result = result;
        }

        @Override
        public void onError(HKEException e) {
            error = e;
        }

        Answer<T> await() {
            GatewayRule.await(() -> result != null || error != null);
            return this;
        }
    }

    private static <T> T post(String path, YTBaseRequestParams params, Class<T> type) {
        Object[] out = new Object[1];
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(path), params, new APPResponseHandler<T>(type, key) {
            @Override
            public void onSuccess(T response) {
                out[0] = response;
            }

            @Override
            public void onFailure(String code, String msg) {
                out[0] = code + ":" + msg;
            }
        }, key);
        GatewayRule.await(() -> out[0] != null);
        assertTrue(String.valueOf(out[0]), type.isInstance(out[0]));
        return type.cast(out[0]);
    }

    private static HKEApi api(String account, String idNumber) {
        HKEApi api = HKEApi.getInstance();
        api.initialize(RuntimeEnvironment.getApplication(), "mbank", "http://127.0.0.1/hke");
        Answer<String> random = new Answer<>();
        api.requestHKEServerRandom(account, idNumber, "13800000000", "0", "s1", random);
        assertNotNull(random.await().result);
        return api;
    }

    private static SignInfoVo bankSign(String random, String text) {
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("RANDOM", random);
        params.put("BUSINESS_TEXT", text);
        return post("install/cloudCertSign.do", params, SignInfoVo.class);
    }

    @Test
    public void serverRandomAuthenticateDownloadSyncAndSign() throws Exception {
        HKEApi api = HKEApi.getInstance();
        api.initialize(RuntimeEnvironment.getApplication(), "mbank", "http://127.0.0.1/hke");
        Answer<String> random = new Answer<>();
        api.requestHKEServerRandom("张三", "110101199001011234", "13800000000", "0", "s1", random);
        SignInfoVo info = bankSign(random.await().result, "转账 100.00 元");

        Answer<AuthenticateInfo> auth = new Answer<>();
        api.authenticateWithServerSignature(info.RAND_SIGN_TEXT, auth);
        assertTrue(auth.await().result.isNeedDownloadCert());

        Answer<CFCACertificate> download = new Answer<>();
        api.downloadCertificate(download);
        CFCACertificate cert = download.await().result;
        assertEquals("张三@110101199001011234", cert.getSubjectCN());

        YTBaseRequestParams sync = new YTBaseRequestParams(0);
        sync.put("serialNumber", cert.getSerialNumber());
        sync.put("issuerDN", cert.getIssuerDN());
        sync.put("subjectDN", cert.getSubjectDN());
        sync.put("subjectCN", cert.getSubjectCN());
        sync.put("certType", cert.getCert());
        sync.put("notBefore", String.valueOf(cert.getNotBefore().getTime()));
        sync.put("notAfter", String.valueOf(cert.getNotAfter().getTime()));
        post("install/cloudCertInfoSyn.do", sync, Object.class);

        Answer<String> signed = new Answer<>();
        api.signMessageWithBusinessMessage(info.BUS_PLAIN_TEXT, info.BUS_SIGN_TEXT, signed);
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert.getContent()));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(x509.getPublicKey());
        verifier.update("转账 100.00 元".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.decode(signed.await().result, Base64.DEFAULT)));

        // A text the bank has not signed is refused.
        Answer<String> forged = new Answer<>();
        api.signMessageWithBusinessMessage("转账 9999.00 元", info.BUS_SIGN_TEXT, forged);
        assertNotNull(forged.await().error);
    }

    @Test
    public void wrongPasswordIsRefusedWithItsRetriesLeftAndForgedRandomSignature() {
        HKEApi api = api("李四", "110101199202021234");
        Answer<AuthenticateInfo> auth = new Answer<>();
        api.authenticateWithServerSignature(Base64.encodeToString(new byte[256], Base64.NO_WRAP), auth);
        assertNotNull(auth.await().error);

        Answer<Integer> wrong = new Answer<>();
        api.verifyPassword("000000", wrong);
        HKEPasswordInvalidException e = (HKEPasswordInvalidException) wrong.await().error;
        assertEquals(NativeApiConnection.MAX_RETRIES - 1, e.getLeftPasswordRetryTime());

        Answer<Integer> change = new Answer<>();
        api.setPassword(NativeApiConnection.DEFAULT_PASSWORD, "246810", change);
        assertEquals(Integer.valueOf(0), change.await().result);
        Answer<Integer> again = new Answer<>();
        api.verifyPassword(NativeApiConnection.DEFAULT_PASSWORD, again);
        assertEquals(NativeApiConnection.MAX_RETRIES - 1,
                ((HKEPasswordInvalidException) again.await().error).getLeftPasswordRetryTime());
    }
}
