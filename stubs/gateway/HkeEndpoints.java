/*
 * The sign handler signs the random and the business text separately with SHA256withRSA, using the
 * private key from CertAuthority.bankKey(). The info handler first checks that all seven
 * certificate fields are present and that notBefore sorts before notAfter as a string, then stores
 * them as a JsonObject under the session attribute HKE_CERT.
 */
package gateway;

import ca.CertAuthority;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;

/**
 * Gateway stand-in: the HKE cloud-certificate services. {@code install/cloudCertSign.do} signs the
 * HKE server random and the business text with the bank's key (which the HKE server trusts);
 * {@code install/cloudCertInfoSyn.do} records the downloaded certificate in the session.
 */
final class HkeEndpoints {
    static final String CERT_ATTRIBUTE = "HKE_CERT";
    private static final String[] CERT_FIELDS = {
            "serialNumber", "issuerDN", "subjectDN", "subjectCN", "certType", "notBefore", "notAfter"};

    private HkeEndpoints() {
    }

    static void register(GatewayServer server) {
        server.register("install/cloudCertSign.do", r -> {
            String random = r.param("RANDOM");
            String text = r.param("BUSINESS_TEXT");
            if (random == null || random.isEmpty()) {
                throw new GatewayException("hke.random.empty", "服务器随机数为空");
            }
            if (text == null || text.isEmpty()) {
                throw new GatewayException("hke.text.empty", "签名原文为空");
            }
            JsonObject o = new JsonObject();
            o.addProperty("RAND_SIGN_TEXT", sign(random));
            o.addProperty("BUS_PLAIN_TEXT", text);
            o.addProperty("BUS_SIGN_TEXT", sign(text));
            return o;
        });
        server.register("install/cloudCertInfoSyn.do", r -> {
            JsonObject cert = new JsonObject();
            for (String field : CERT_FIELDS) {
                String value = r.param(field);
                if (value == null || value.isEmpty()) {
                    throw new GatewayException("hke.cert.incomplete", "证书信息不完整: " + field);
                }
                cert.addProperty(field, value);
            }
            if (r.param("notBefore").compareTo(r.param("notAfter")) >= 0) {
                throw new GatewayException("hke.cert.validity", "证书有效期错误");
            }
            r.session.attributes.put(CERT_ATTRIBUTE, cert);
            return new JsonObject();
        });
    }

    private static String sign(String text) throws GatewayException {
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(CertAuthority.bankKey().getPrivate());
            signer.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (Exception e) {
            throw new GatewayException("hke.sign.error", "签名失败");
        }
    }
}
