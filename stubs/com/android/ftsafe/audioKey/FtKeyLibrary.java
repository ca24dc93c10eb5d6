/*
 * Emulates the key library around one in-memory FtKey held in the key field: connectKey fills it
 * from FtKey.find, and initialize, disConnectKey and safeFinalize clear it. PIN checks,
 * certificate storage, key generation and signing are handed to that FtKey, and pinResult maps its
 * verify result (0, 1 or anything else) to success, wrong PIN or locked. Each callback is called
 * on the caller's thread before the method returns.
 */
package com.android.ftsafe.audioKey;

import android.content.Context;
import android.util.Base64;

import com.zenlevex.keyinterface.FTCallback;
import com.zenlevex.keyinterface.FTUserCertInfo;
import com.zenlevex.keyinterface.FTUserCertType;
import com.zenlevex.keyinterface.FTUserErrCode;
import com.zenlevex.keyinterface.FTUserSignAlg;
import com.zenlevex.keyinterface.IKeyInterface;
import com.zenlevex.keyinterface.KeyPair;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import blekey.FtKey;
import ca.CertAuthority;

/**
 * Stand-in for the Feitian key library (the vendor dex ftKey_Api.jar, not served): the
 * IKeyInterface that links to a Feitian key ({@link FtKey}) by serial number and runs its
 * operations, answering through FTCallback (result code, result info, extra). The key's button
 * press is taken as given; onShowUI reports when it is asked for.
 */
public class FtKeyLibrary implements IKeyInterface {
    private FtKey key;

    @Override
    public String getLibVersion() {
        return "FTKey stand-in 1.0";
    }

    @Override
    public void initialize() {
        key = null;
    }

    @Override
    public void safeFinalize() {
        disConnectKey();
    }

    @Override
    public void connectKey(Context context, FTCallback<String, Void> callback) {
        connectKey(context, null, 20, callback);
    }

    @Override
    public void connectKey(Context context, String bleAddress, int flag, FTCallback<String, Void> callback) {
        FtKey found = FtKey.find(bleAddress);
        if (found == null) {
            callback.onResult(FTUserErrCode.FT_BT_CONNECT_TIMEOUT, "未找到设备", null);
            return;
        }
        key = found;
        callback.onResult(FTUserErrCode.FT_BT_CONNECT_SUCCESS, found.serialNumber, null);
    }

    @Override
    public void disConnectKey() {
        key = null;
    }

    @Override
    public void reverseScreen(Context context, FTCallback<String, Void> callback) {
        callback.onResult(key == null ? FTUserErrCode.FT_NO_DEVICE : FTUserErrCode.FT_SUCCESS, "", null);
    }

    @Override
    public void getSN(Context context, FTCallback<String, Integer> callback) {
        if (key == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", null);
        } else {
            callback.onResult(FTUserErrCode.FT_SUCCESS, key.serialNumber, key.getTries());
        }
    }

    @Override
    public void verifyPin(Context context, String pin, FTCallback<String, Integer> callback) {
        if (key == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", null);
            return;
        }
        callback.onResult(pinResult(key.verify(pin)), "", key.getTries());
    }

    @Override
    public void changePin(Context context, String oldPin, String newPin, FTCallback<String, Integer> callback) {
        if (key == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", null);
            return;
        }
        if (newPin.length() < 6 || newPin.length() > 8) {
            callback.onResult(FTUserErrCode.FT_PASSWORD_INVALID_LENGTH, "密码长度错误", key.getTries());
            return;
        }
        if (newPin.equals(oldPin)) {
            callback.onResult(FTUserErrCode.FT_SAME_PASSWORD, "新旧密码相同", key.getTries());
            return;
        }
        if (isWeak(newPin)) {
            callback.onResult(FTUserErrCode.FT_PASSWORD_TOO_SIMPLE, "密码过于简单", key.getTries());
            return;
        }
        callback.onShowUI(FTCallback.UICallbackType.FTF_USER_CHANGE_PIN, "请按键");
        int r = key.verify(oldPin);
        if (r == 0) {
            key.setPin(newPin);
        }
        callback.onResult(pinResult(r), r == 0 ? "修改成功" : "密码错误", key.getTries());
    }

    @Override
    public void initKey(Context context, String pin, FTCallback<String, Integer> callback) {
        if (key == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", null);
            return;
        }
        callback.onShowUI(FTCallback.UICallbackType.FTF_ONEKEY_INIT, "请按键");
        key.setPin(pin);
        callback.onResult(FTUserErrCode.FT_SUCCESS, "", key.getTries());
    }

    @Override
    public void isDefaultPIN(Context context, FTCallback<String, Void> callback) {
        if (key == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", null);
            return;
        }
        callback.onResult(key.isDefaultPin() ? FTUserErrCode.FT_DEFAULT_PIN : FTUserErrCode.FT_NOT_DEFAULT_PIN, "", null);
    }

    @Override
    public void enumCert(Context context, FTCallback<String, List<FTUserCertInfo>> callback) {
        if (key == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", null);
            return;
        }
        List<FTUserCertInfo> list = new ArrayList<>();
        list.add(info(key.getSignCert(), FTUserCertType.FTO_CERTTYPE_RSA2048_REEXAMINE));
        if (encCert() != null) {
            list.add(info(encCert(), FTUserCertType.FTO_CERTTYPE_RSA2048_MIX));
        }
        callback.onResult(FTUserErrCode.FT_SUCCESS, "", list);
    }

    @Override
    public void getCert(Context context, FTUserCertInfo certInfo, FTCallback<String, Void> callback) {
        X509Certificate cert = find(certInfo);
        if (cert == null) {
            callback.onResult(key == null ? FTUserErrCode.FT_NO_DEVICE : FTUserErrCode.FT_NO_CERT, "证书不存在", null);
            return;
        }
        try {
            callback.onResult(FTUserErrCode.FT_SUCCESS, Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP), null);
        } catch (Exception e) {
            callback.onResult(FTUserErrCode.FT_CERT_INVALID, e.toString(), null);
        }
    }

    @Override
    public void sign(Context context, String pin, FTUserCertInfo certInfo, FTUserSignAlg userSignAlg,
                     String data, boolean isTotalHash, FTCallback<String, Integer> callback) {
        if (find(certInfo) != key.getSignCert()) {
            callback.onResult(FTUserErrCode.FT_NO_CERT, "证书不存在", null);
            return;
        }
        String algorithm = algorithm(userSignAlg);
        if (algorithm == null) {
            callback.onResult(FTUserErrCode.FT_SIGN_ALG_ERROR, "签名算法错误", null);
            return;
        }
        callback.onShowUI(FTCallback.UICallbackType.FTF_DO_SIGN, "请按键");
        int r = key.verify(pin);
        if (r != 0) {
            callback.onResult(pinResult(r), "密码错误", key.getTries());
            return;
        }
        signWith(key.signKeyOf(), algorithm, data.getBytes(StandardCharsets.UTF_8), callback);
    }

    @Override
    public void P10Sign(Context context, byte[] data, FTUserSignAlg userSignAlg, FTCallback<String, Void> callback) {
        String algorithm = algorithm(userSignAlg);
        if (key == null || key.pendingKey() == null || algorithm == null) {
            callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, "没有待签名的密钥对", null);
            return;
        }
        signWith(key.pendingKey(), algorithm, data, callback);
    }

    @Override
    public void generateKeyPairs(Context context, FTUserCertType userCertType, FTCallback<String, List<KeyPair>> callback) {
        if (key == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", null);
            return;
        }
        if (userCertType == FTUserCertType.FTO_CERTTYPE_SM2_MIX || userCertType == FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE) {
            callback.onResult(FTUserErrCode.FT_SIGN_ALG_ERROR, "不支持SM2", null);
            return;
        }
        boolean small = userCertType == FTUserCertType.FTO_CERTTYPE_RSA1024_MIX
                || userCertType == FTUserCertType.FTO_CERTTYPE_RSA1024_REEXAMINE;
        java.security.KeyPair pair = key.generate(small ? 1024 : 2048);
        callback.onResult(FTUserErrCode.FT_SUCCESS, "", Collections.singletonList(
                new KeyPair(1, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))));
    }

    @Override
    public void genKeyPairsAndPKCS10Sign(Context context, String pin, String derSubject, FTCallback<String, List<KeyPair>> callback) {
        if (key == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", null);
            return;
        }
        int r = key.verify(pin);
        if (r != 0) {
            callback.onResult(pinResult(r), "密码错误", null);
            return;
        }
        generateKeyPairs(context, FTUserCertType.FTO_CERTTYPE_RSA2048_REEXAMINE, callback);
    }

    @Override
    public String makeCertLocal(String sessionKey) {
        try {
            return key == null ? null : Base64.encodeToString(key.getSignCert().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void importCerts(Context context, String certData, FTCallback<String, Void> callback) {
        X509Certificate cert = parse(certData);
        if (key == null || cert == null) {
            callback.onResult(key == null ? FTUserErrCode.FT_NO_DEVICE : FTUserErrCode.FT_CERT_INVALID, "证书错误", null);
            return;
        }
        callback.onResult(key.importSignCert(cert) ? FTUserErrCode.FT_SUCCESS : FTUserErrCode.FT_CERT_NOTMATCH, "", null);
    }

    @Override
    public void importEncCert(Context context, String certData, String sessionKey, String userPIN, FTCallback<String, Void> callback) {
        X509Certificate cert = parse(certData);
        if (key == null || cert == null) {
            callback.onResult(key == null ? FTUserErrCode.FT_NO_DEVICE : FTUserErrCode.FT_CERT_INVALID, "证书错误", null);
            return;
        }
        int r = key.verify(userPIN);
        if (r == 0) {
            key.importEncCert(cert);
        }
        callback.onResult(pinResult(r), "", null);
    }

    private X509Certificate encCert() {
        return key == null ? null : key.encCertOf();
    }

    private X509Certificate find(FTUserCertInfo info) {
        if (key == null || info == null) {
            return null;
        }
        for (X509Certificate c : new X509Certificate[]{key.getSignCert(), encCert()}) {
            if (c != null && c.getSubjectX500Principal().getName().equals(info.SubjectDN)) {
                return c;
            }
        }
        return null;
    }

    private <T> void signWith(java.security.PrivateKey signKey, String algorithm, byte[] data, FTCallback<String, T> callback) {
        try {
            callback.onResult(FTUserErrCode.FT_SUCCESS,
                    Base64.encodeToString(key.sign(signKey, algorithm, data), Base64.NO_WRAP), null);
        } catch (Exception e) {
            callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, e.toString(), null);
        }
    }

    private static FTUserCertInfo info(X509Certificate cert, FTUserCertType type) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        FTUserCertInfo info = new FTUserCertInfo();
        info.certType = type;
        info.IssuerDN = cert.getIssuerX500Principal().getName();
        info.SubjectDN = cert.getSubjectX500Principal().getName();
        info.Time = day.format(cert.getNotBefore()) + day.format(cert.getNotAfter());
        return info;
    }

    private static X509Certificate parse(String base64) {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
        } catch (Exception e) {
            return null;
        }
    }

    private static String algorithm(FTUserSignAlg alg) {
        if (alg == null) {
            return null;
        }
        switch (alg) {
            case FTM_RSA_MD5: return "MD5withRSA";
            case FTM_RSA_SHA1: return "SHA1withRSA";
            case FTM_RSA_SHA256: return "SHA256withRSA";
            case FTM_RSA_SHA384: return "SHA384withRSA";
            case FTM_RSA_SHA512: return "SHA512withRSA";
            default: return null;
        }
    }

    private static FTUserErrCode pinResult(int verify) {
        return verify == 0 ? FTUserErrCode.FT_SUCCESS : verify == 1 ? FTUserErrCode.FT_PASSWORD_WRONG : FTUserErrCode.FT_PIN_LOCK;
    }

    /** All one character, or a run of consecutive characters up or down. */
    private static boolean isWeak(String pin) {
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < pin.length(); i++) {
            int d = pin.charAt(i) - pin.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down;
    }
}
