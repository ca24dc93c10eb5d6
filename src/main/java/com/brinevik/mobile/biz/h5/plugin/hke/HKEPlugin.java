/*
 * Runs a cloud-certificate signing flow for a web page and returns the signature to it. execute
 * copies the page's parameters into fields, initializes the HKE API once per instance, shows a
 * progress dialog the user cannot cancel, and asks for a server random. Each success callback
 * starts the next step: the random is posted with the business text to cloudCertSign.do, and the
 * returned RAND_SIGN_TEXT drives authentication. After authentication, a certificate is downloaded
 * and synced to cloudCertInfoSyn.do only if required, and then the business message is signed.
 * Steps hand values to each other through static fields, so a later execute on any instance
 * replaces them. Every error path dismisses the dialog and ends the flow without answering the
 * page.
 */
package com.brinevik.mobile.biz.h5.plugin.hke;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.com.lorvatix.sdk.hke.Callback;
import cn.com.lorvatix.sdk.hke.HKEApi;
import cn.com.lorvatix.sdk.hke.HKEException;
import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;

import com.secidea.helper.NativeHelper;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.h5.entity.HKESignInfoVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.invoke.MethodHandles;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * CFCA HKE 云证书插件：身份认证、证书下载与签名
 */
public class HKEPlugin extends YTBasePlugin {
    /**
     * 服务名
     */
    private final String serviceName = "cloudAuthService";
    /**
     * These fields are static, so every HKEPlugin instance shares one set; a newer instance
     * overwrites random values, sign info, certificate and callback left by an older one.
     */
    private static String randomNumber;
    private static String serverRandom;
    /**
     * Created and initialized on this instance's first execute, then reused; every later step
     * dereferences it, so no step can run before execute.
     */
    private HKEApi hkeApi;
    private static HKESignInfoVo signInfo;
    private static CFCACertificate certificate;
    private static WVJBResponseCallback pendingCallback;
    private static String callbackName;
    /**
     * Shown by execute and dismissed by whichever callback ends the flow, whether it ends in
     * success or failure.
     */
    private ProgressDialog progressDialog;
    /**
     * Refilled by every execute; a key missing from the page JSON becomes an empty string because
     * optString defaults to "".
     */
    String accountName;
    String idNumber;
    String phoneNumber;
    String idType;
    String sessionId;
    String businessText;

    static {
        NativeHelper.a(HKEPlugin.class, 51);
    }

    public HKEPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
        // Each instance owns its dialog, built on its own activity.
        progressDialog = new ProgressDialog(activity);
    }

    // 供内部回调访问私有成员
    static CFCACertificate setSharedCertificate(CFCACertificate value) {
        certificate = value;
        return value;
    }

    /**
     * Each setter returns its argument, so the caller can store a value and pass it on in one
     * expression.
     */
    static HKESignInfoVo setSharedSignInfo(HKESignInfoVo value) {
        signInfo = value;
        return value;
    }

    static String sharedRandomNumber() {
        return randomNumber;
    }

    static String setSharedRandomNumber(String value) {
        randomNumber = value;
        return value;
    }

    /**
     * These forwarders let the anonymous callbacks invoke instance steps on the plugin that
     * created them.
     */
    static void requestCertSignOn(HKEPlugin plugin) {
        plugin.requestCertSign();
    }

    static void authenticateOn(HKEPlugin plugin, String s) {
        plugin.authenticate(s);
    }

    static Activity certSignActivityOf(HKEPlugin plugin) {
        return plugin.activity;
    }

    static String sharedServerRandom() {
        return serverRandom;
    }

    static void signBusinessMessageOn(HKEPlugin plugin) {
        plugin.signBusinessMessage();
    }

    static WVJBResponseCallback sharedPendingCallback() {
        return pendingCallback;
    }

    static void downloadCertificateOn(HKEPlugin plugin) {
        plugin.downloadCertificate();
    }

    static void syncCertInfoOn(HKEPlugin plugin) {
        plugin.syncCertInfo();
    }

    static void requestServerRandomOn(HKEPlugin plugin) {
        plugin.requestServerRandom();
    }

    static Activity certSyncActivityOf(HKEPlugin plugin) {
        return plugin.activity;
    }

    /**
     * h5 调用参数：{"accountName","idNumber","phoneNumber","idType","sessionId","businessText","callback"}
     * 服务器随机数 → 行内签名随机数与业务报文 → 身份认证 → (需要时)下载证书并同步到云端 → 云证书签名业务报文，
     * 签名结果回调 callback
     */
    @Override
    public void execute(String data, WVJBResponseCallback callback) {
        // Malformed JSON is logged and execute returns before the dialog or any request, so the
        // page never hears back.
        try {
            JSONObject json = new JSONObject(data);
            accountName = json.optString("accountName");
            idNumber = json.optString("idNumber");
            phoneNumber = json.optString("phoneNumber");
            idType = json.optString("idType");
            sessionId = json.optString("sessionId");
            businessText = json.optString("businessText");
            callbackName = json.optString("callback");
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
            return;
        }
        // Stored statically, so a second execute before the first flow finishes redirects the
        // first flow's final answer to the newer callback.
        pendingCallback = callback;
        if (hkeApi == null) {
            // HKE服务地址取自服务名
            hkeApi = HKEApi.getInstance();
            // The HKE service URL is resolved from the same name that pluginName returns.
            hkeApi.initialize(activity, activity.getPackageName(), ServiceUrlManager.getServiceAbsUrl(serviceName));
        }
        progressDialog.setMessage("请稍候...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Starts the chain; everything after this runs in asynchronous callbacks.
        requestServerRandom();
    }

    /**
     * 使用服务器随机数做身份认证
     */
    private void authenticate(String serverRandom) {
        // The text passed in is the server-signed random from cloudCertSign.do, not the raw server
        // random.
        hkeApi.authenticateWithServerSignature(serverRandom,
                new Callback<AuthenticateInfo>() {
                    static {
                        NativeHelper.a(MethodHandles.lookup().lookupClass(), 48);
                    }

                    public void a(AuthenticateInfo authenticateInfo) {
                        Logs.d("hke", "=====authentication====onResult===" + authenticateInfo.getCertSn());
                        // When a download is needed the flow goes through download and cloud sync
                        // before signing; otherwise it signs with the certificate already present.
                        if (authenticateInfo.isNeedDownloadCert()) {
                            downloadCertificateOn(HKEPlugin.this);
                        } else {
                            signBusinessMessageOn(HKEPlugin.this);
                        }
                    }

                    @Override
                    public void onResult(AuthenticateInfo result) {
                        a(result);
                    }

                    @Override
                    public void onError(HKEException e) {
                        // On failure the user sees a toast and the dialog closes; no result goes
                        // to the page.
                        Logs.d("hke", "=====authentication====onError===");
                        Logs.d("HKEPlugin", e.getMessage());
                        ToastTools.showShort(activity, "身份验证失败！");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 请求服务器随机数
     */
    private void requestServerRandom() {
        // Sends the identity fields read by execute; on success the random lands in randomNumber,
        // which requestCertSign reads next.
        hkeApi.requestHKEServerRandom(accountName, idNumber, phoneNumber,
                idType, sessionId, new Callback<String>() {
                    static {
                        NativeHelper.a(MethodHandles.lookup().lookupClass(), 49);
                    }

                    public void a(String serverRandom) {
                        setSharedRandomNumber(serverRandom);
                        requestCertSignOn(HKEPlugin.this);
                    }

                    @Override
                    public void onResult(String serverRandom) { // 请求服务器随机数返回成功
                        a(serverRandom);
                    }

                    @Override
                    public void onError(HKEException e) {  //请求服务器随机数返回失败
                        Logs.d("hke", "=====hke_randomNum=======" + e);
                        Logs.d("HKEPlugin", e.getMessage());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * 签名
     */
    private void requestCertSign() {
        // RANDOM carries the value last stored through setSharedRandomNumber.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("RANDOM", randomNumber);
        params.put("BUSINESS_TEXT", businessText);

        // One freshly generated key is given to both the response handler and post, so the request
        // and its response handling share it.
        String sessionKey = CryptoUtil.genRandomKey();
        Logs.d("HKEPlugin", "" + ServiceUrlManager.getServiceAbsUrl("install/cloudCertSign.do"));
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("install/cloudCertSign.do"), params,
                new APPResponseHandler<HKESignInfoVo>(HKESignInfoVo.class, sessionKey) {
                    static {
                        NativeHelper.a(MethodHandles.lookup().lookupClass(), 47);
                    }

                    public void a(HKESignInfoVo signInfoVo) {
                        setSharedSignInfo(signInfoVo);
                        // The whole sign info is stored before authentication because
                        // signBusinessMessage reads its plain and sign texts later.
                        authenticateOn(HKEPlugin.this, signInfoVo.getRAND_SIGN_TEXT());
                    }

                    @Override
                    public void onSuccess(HKESignInfoVo hkeSignInfoVo) {
                        a(hkeSignInfoVo);
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Logs.d("HKEPlugin", "cloudCertSign " + s + ":" + s1);
                        // The second failure string is shown to the user; both strings are logged.
                        ToastTools.showShort(certSignActivityOf(HKEPlugin.this), s1);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }, sessionKey);
    }


    /**
     * 下载证书
     */
    private void downloadCertificate() {
        hkeApi.downloadCertificate(new Callback<CFCACertificate>() {
            static {
                NativeHelper.a(MethodHandles.lookup().lookupClass(), 50);
            }

            public void a(CFCACertificate cfcaCertificate) {
                setSharedCertificate(cfcaCertificate);
                // The certificate must be stored first because syncCertInfo reads the static field
                // rather than a parameter.
                syncCertInfoOn(HKEPlugin.this);
            }

            @Override
            public void onResult(CFCACertificate cfcaCertificate) {
                a(cfcaCertificate);
            }

            @Override
            public void onError(HKEException e) {
                Logs.d("HKEPlugin", e.getMessage());
                ToastTools.showShort(activity, "证书下载失败！");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 保存证书信息到云端数据库
     */
    private void syncCertInfo() {
        YTRequestParams requestParams = new YTBaseRequestParams(0);

        // Every field comes from the shared certificate last stored through setSharedCertificate.
        requestParams.put("serialNumber", certificate.getSerialNumber());
        requestParams.put("issuerDN", certificate.getIssuerDN());
        requestParams.put("subjectDN", certificate.getSubjectDN());
        requestParams.put("subjectCN", certificate.getSubjectCN());
        requestParams.put("certType", certificate.getCert());
        // Validity dates are sent as fourteen digits, year through second with no separators, via
        // a(Date).
        requestParams.put("notBefore", a(certificate.getNotBefore()));
        requestParams.put("notAfter", a(certificate.getNotAfter()));

        final String sessionKey = CryptoUtil.genRandomKey();
        Logs.d("HKEPlugin", "" + ServiceUrlManager.getServiceAbsUrl("install/cloudCertInfoSyn.do"));
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("install/cloudCertInfoSyn.do"), requestParams,
                new APPResponseHandler<Object>(Object.class, sessionKey) {
                    static {
                        NativeHelper.a(MethodHandles.lookup().lookupClass(), 52);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // 证书已登记，签名业务报文
                        signBusinessMessage();
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Logs.d("HKEPlugin", "cloudCertInfoSyn " + s + ":" + s1);
                        // The server's failure text is shown to the user, and the flow ends
                        // without signing.
                        ToastTools.showShort(certSyncActivityOf(HKEPlugin.this), s1);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }, sessionKey);
    }


    private void a(long serialNumber, String cer, String p12) {
        Logs.d("HKEPlugin", "certificate " + serialNumber + " cer=" + (cer != null) + " p12=" + (p12 != null));
    }

    /**
     * Formats with pattern yyyyMMddHHmmss, so a time of 14:07:02 ends in "140702".
     */
    private String a(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date);
    }

    /**
     * 签名
     */
    private void signBusinessMessage() {
        // Both texts come from the sign info last stored through setSharedSignInfo.
        hkeApi.signMessageWithBusinessMessage(signInfo.getBUS_PLAIN_TEXT(), signInfo.getBUS_SIGN_TEXT(), new Callback<String>() {
            static {
                NativeHelper.a(MethodHandles.lookup().lookupClass(), 53);
            }

            // The dialog is dismissed before the page is answered, and the signature goes out
            // under the callback name stored by the latest execute.
            public void a(String signature) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                sharedPendingCallback().onCallback(callbackName, signature);
            }

            @Override
            public void onResult(String s) {
                a(s);
            }

            @Override
            public void onError(HKEException e) {
                // The error is only logged and the dialog closed; the page receives no signature.
                Logs.d("hke", "=====businessSign====onError===" + e.toString());

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public String pluginName() {
        // The same string also serves as the service name resolved in execute.
        return serviceName;
    }
}
