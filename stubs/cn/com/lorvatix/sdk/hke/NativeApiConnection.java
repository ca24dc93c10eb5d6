package cn.com.lorvatix.sdk.hke;

import android.util.Base64;

import ca.CertAuthority;
import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.JniResult;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the HKE SDK's native layer (JNI) and the HKE certificate server it talks to. It
 * issues server randoms, accepts an authentication only with the bank server's signature of the
 * last random (checked with the bank key's public half, {@link CertAuthority#bankKey()}), generates
 * the cloud key pair and has {@link CertAuthority} issue its certificate, signs with it, and guards
 * the key with a password (issued as "111111", {@value #MAX_RETRIES} tries, then locked). The
 * fingerprint key is never activated here.
 */
class NativeApiConnection {
    static final String DEFAULT_PASSWORD = "111111";
    static final int MAX_RETRIES = 6;
    private static final int ERR_NOT_AUTHENTICATED = 0x100C0001;
    private static final int ERR_BAD_SIGNATURE = 0x100C0002;
    private static final int ERR_NO_CERT = 0x100B1002;
    private static final int ERR_FINGERPRINT_OFF = 0x100A0003;
    private static final int ERR_HASH = 0x100C0003;

    /** Server side: user (name@id number) -> serial number of the certificate issued to it. */
    private final Map<String, String> issued = new HashMap<>();
    private final List<CFCACertificate> certificates = new ArrayList<>();
    private final Map<String, PrivateKey> keys = new HashMap<>();
    private String user;
    private String serverRandom;
    private boolean authenticated;
    private String password = DEFAULT_PASSWORD;
    private int retriesLeft = MAX_RETRIES;

    synchronized String getLocalCertSn(String appId, String userId, String certAlias, String sessionId, String operator) {
        String sn = issued.get(userId + "@" + certAlias);
        return sn != null && keys.containsKey(sn) ? sn : "";
    }

    synchronized JniResult<String> requestServerRandom(String appId, String userId, String certAlias, String seed,
                                                       String serverUrl, String unused, String uploadData,
                                                       String enterpriseInfo, String deviceId, String sessionId,
                                                       String operator) {
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        try {
            // The server registers the user the upload data names.
            JSONObject data = new JSONObject(uploadData);
            user = data.optString("userName", userId) + "@" + data.optString("identityNumber", certAlias);
        } catch (Exception e) {
            user = userId + "@" + certAlias;
        }
        serverRandom = seed + Base64.encodeToString(random, Base64.NO_WRAP);
        authenticated = false;
        return new JniResult<>(0, serverRandom, "");
    }

    synchronized JniResult<AuthenticateInfo> authenticate(String appId, String serverSignature) {
        if (serverRandom == null) {
            return new JniResult<>(ERR_NOT_AUTHENTICATED, null, "未请求服务器随机数");
        }
        if (!verifyBank(serverRandom, serverSignature)) {
            return new JniResult<>(ERR_BAD_SIGNATURE, null, "服务器随机数签名验证失败");
        }
        serverRandom = null;
        authenticated = true;
        String sn = issued.get(user);
        boolean usable = sn != null && keys.containsKey(sn) && find(sn).getNotAfter().after(new Date());
        return new JniResult<>(0, new AuthenticateInfo(sn == null ? "" : sn, !usable), "");
    }

    synchronized JniResult<Void> downloadCertificate() {
        if (!authenticated) {
            return new JniResult<>(ERR_NOT_AUTHENTICATED, null, "未完成身份认证");
        }
        KeyPair pair = CertAuthority.newRsaKeyPair(2048);
        long now = System.currentTimeMillis();
        String cn = user.replace(",", " ");
        X509Certificate cert = CertAuthority.issue("C=CN,O=CFCA,OU=Customers,CN=" + cn, pair.getPublic(),
                new Date(now - 60000L), new Date(now + 2L * 365 * 24 * 3600 * 1000));
        String sn = cert.getSerialNumber().toString(16);
        try {
            certificates.add(toCertificate(cert, sn, cn));
        } catch (Exception e) {
            return new JniResult<>(ERR_NO_CERT, null, e.toString());
        }
        keys.put(sn, pair.getPrivate());
        issued.put(user, sn);
        return new JniResult<>(0, null, "");
    }

    synchronized List<CFCACertificate> getCertificates() {
        return new ArrayList<>(certificates);
    }

    synchronized JniResult<String> signMessage(String appId, String certSn, String message, String hashAlgorithm) {
        PrivateKey key = keys.get(certSn);
        if (key == null) {
            return new JniResult<>(ERR_NO_CERT, null, "证书不存在");
        }
        if (retriesLeft == 0) {
            return new JniResult<>(HKEPasswordInvalidException.CODE, null, "密码已锁定");
        }
        String algorithm = hashAlgorithm == null || "SHA256".equals(hashAlgorithm) ? "SHA256withRSA"
                : "SHA1".equals(hashAlgorithm) ? "SHA1withRSA" : null;
        if (algorithm == null) {
            return new JniResult<>(ERR_HASH, null, "不支持的摘要算法: " + hashAlgorithm);
        }
        try {
            Signature signer = Signature.getInstance(algorithm);
            signer.initSign(key);
            signer.update(message == null ? new byte[0] : message.getBytes(StandardCharsets.UTF_8));
            return new JniResult<>(0, Base64.encodeToString(signer.sign(), Base64.NO_WRAP), "");
        } catch (Exception e) {
            return new JniResult<>(ERR_HASH, null, e.toString());
        }
    }

    synchronized JniResult<String> signBusinessMessage(String appId, String certSn, String message, String businessSignature) {
        if (!verifyBank(message, businessSignature)) {
            return new JniResult<>(ERR_BAD_SIGNATURE, null, "业务报文签名验证失败");
        }
        return signMessage(appId, certSn, message, "SHA256");
    }

    synchronized JniResult<Void> verifyPassword(String appId, String password) {
        return checkPassword(password);
    }

    synchronized JniResult<Void> setPassword(String oldPassword, String newPassword) {
        JniResult<Void> r = checkPassword(oldPassword);
        if (r.isSuccess()) {
            password = newPassword;
        }
        return r;
    }

    synchronized JniResult<Void> deactivateFingerprint() {
        return new JniResult<>(0, null, "");
    }

    String getFingerprintAlias() {
        return "";
    }

    String getFingerprintAuthInfo() {
        return "";
    }

    JniResult<String> signMessageByFingerprint(String appId, String certSn, String signed) {
        return new JniResult<>(ERR_FINGERPRINT_OFF, null, "指纹未开通");
    }

    private JniResult<Void> checkPassword(String given) {
        if (retriesLeft == 0) {
            return new JniResult<>(HKEPasswordInvalidException.CODE, null, "密码已锁定");
        }
        if (!password.equals(given)) {
            retriesLeft--;
            return new JniResult<>(HKEPasswordInvalidException.CODE + retriesLeft, null, "密码错误");
        }
        retriesLeft = MAX_RETRIES;
        return new JniResult<>(0, null, "");
    }

    private static boolean verifyBank(String text, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(CertAuthority.bankKey().getPublic());
            verifier.update(text.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private CFCACertificate find(String sn) {
        for (CFCACertificate c : certificates) {
            if (c.getSerialNumber().equals(sn)) {
                return c;
            }
        }
        return null;
    }

    /** Builds the certificate object the way the JNI layer does, through its kept Builder. */
    private static CFCACertificate toCertificate(X509Certificate cert, String sn, String cn) throws Exception {
        Class<?> type = Class.forName("cn.com.lorvatix.sdk.hke.data.CFCACertificate$Builder");
        Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object b = ctor.newInstance();
        call(type, b, "SN", String.class, sn);
        call(type, b, "issuerDN", String.class, cert.getIssuerX500Principal().getName());
        call(type, b, "subjectDN", String.class, cert.getSubjectX500Principal().getName());
        call(type, b, "subjectCN", String.class, cn);
        call(type, b, "notBefore", long.class, cert.getNotBefore().getTime() / 1000);
        call(type, b, "notAfter", long.class, cert.getNotAfter().getTime() / 1000);
        call(type, b, "certType", int.class, 1);
        call(type, b, "usage", int.class, 1);
        call(type, b, "content", byte[].class, cert.getEncoded());
        Method build = type.getDeclaredMethod("build");
        build.setAccessible(true);
        return (CFCACertificate) build.invoke(b);
    }

    private static void call(Class<?> type, Object target, String name, Class<?> arg, Object value) throws Exception {
        Method m = type.getDeclaredMethod(name, arg);
        m.setAccessible(true);
        m.invoke(target, value);
    }
}
