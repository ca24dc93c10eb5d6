/*
 * Provides one static HTTP entry point that wraps each POST body in a gateway envelope, encrypts
 * it and tracks session ids per channel. Every POST goes through dispatchRequest, which picks a
 * data processor from the current encryption algorithm, has buildRequestBody add the head map and
 * the processed body, and then hands the result to a listener that sends it. With SM_V2, requests
 * made while a handshake is needed are queued in pendingCalls and sent together when the handshake
 * finishes. Login, create-session and gateway session ids are kept as defaults plus per-channel
 * maps, and getGatewaySid resolves them in a fixed order. All state is static and shared by every
 * caller in the process.
 */
package com.brinevik.mobile.network.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brinevik.http.AsyncHttpClient;
import com.brinevik.http.AsyncHttpResponseHandler;
import com.brinevik.http.ResponseHandlerInterface;
import com.brinevik.http.YTSSLSocketFactory;
import com.brinevik.http.cookie.YTCookieStore;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.entity.HttpCallVo;
import com.brinevik.mobile.network.interceptor.HttpLogInterceptor;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.network.process.IDataProcessor;
import com.brinevik.mobile.network.process.NoActionProcessor;
import com.brinevik.mobile.network.process.V1DataProcessor;
import com.brinevik.mobile.network.process.V2DataProcessor;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cookie;
import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用网络工具类
 */
public class APPRestClient {
    /**
     * Tag used for every log line written by this class.
     */
    public static final String LOG_TAG = "APPRestClient";

    /**
     * Key under which buildRequestBody stores the head map in the JSON envelope.
     */
    static String headKey = "head";

    /**
     * Key under which buildRequestBody stores the processed parameters in the JSON envelope.
     */
    static String bodyKey = "body";

    /**
     * Optional factory for the shared client; when null, post and get use
     * YTSSLSocketFactory.createSocketFactory() for each request instead.
     */
    static SSLSocketFactory sslSocketFactory;

    /**
     * Optional verifier; it is applied to a client only when it is non-null, so otherwise the
     * client keeps its current verifier.
     */
    static HostnameVerifier hostnameVerifier;

    public static final String ENCRYPTION_ALGORITHM_V1 = "SM_V1";

    public static final String ENCRYPTION_ALGORITHM_V2 = "SM_V2";

    public static final String ENCRYPTION_ALGORITHM_NULL ="NULL";

    public static final String ENCRYPTION_ALGORITHM_OTHER = "OTHER";

    /**
     * Chooses the branch in dispatchRequest; any value other than the four constants makes
     * dispatchRequest return without sending.
     */
    private static String encryptionAlgorithm = ENCRYPTION_ALGORITHM_V1;

    /**
     * When true, sids come from the default fields and maps and the head envelope is built; when
     * false, getGatewaySid reads cookies instead and no head is added.
     */
    private static boolean gatewaySwitch = true;

    /**
     * Gateway-level sid for the default channel; getGatewaySid uses it last, after the login and
     * create-session sids.
     */
    private static String defaultGatewaySid;

    private static String defaultCreateSessionSid;

    private static String defaultLoginSid;

    private static String gatewayChannel;

    /**
     * Processor used only under ENCRYPTION_ALGORITHM_OTHER; while it is null, requests under that
     * algorithm are dropped.
     */
    private static IDataProcessor dataProcessor;

    private static OnHeadParamsInitListener headParamsInitListener;

    /**
     * When false, a failed handshake fails every queued call; when true, queued calls are sent
     * with an SM_V1 processor instead.
     */
    private static boolean supportHandshakeFail;

    private static String[] crateSessionURL = {
            "common/connect.do"
    };

    private static String[] loginURL = {
            "login/userLogin.do"
    };

    private static HashMap<String, String> gatewaySidMap = new HashMap<String, String>();

    private static HashMap<String, String> createSessionSidMap = new HashMap<String, String>();

    private static HashMap<String, String> loginSidMap = new HashMap<String, String>();

    /**
     * Calls waiting for an SM_V2 handshake; the handshake callback drains it and then clears it.
     */
    private static List<HttpCallVo> pendingCalls = new ArrayList<>();

    /**
     * Shared client behind post, get, cookies and cancellation; initDefaultClient replaces it but
     * keeps its cookie store.
     */
    private static AsyncHttpClient defaultClient = createClient(20000, 20000, 30000, null);

    /**
     * A non-blank login sid stored for a channel other than gatewayChannel wins; otherwise the
     * default login sid is used. With the gateway switch off the result is always "".
     */
    static synchronized String getLoginSid(String channel) {
        String sid = "";
        if (getGatewayStatus()) {
            boolean isChannelLogin = false;
            // A blank channel or the gateway channel skips the map and falls through to
            // defaultLoginSid.
            if (!StringUtil.isBlank(channel)) {
                if (!channel.equals(gatewayChannel)
                        && loginSidMap != null
                        && !StringUtil.isBlank(loginSidMap.get(channel))) {
                    sid = loginSidMap.get(channel);
                    Logs.i(LOG_TAG, String.format("渠道[%s]:获取登录的sid->%s", channel, sid));
                    isChannelLogin = true;
                }
            }
            if (!isChannelLogin && !StringUtil.isBlank(defaultLoginSid)) {
                sid = defaultLoginSid;
                Logs.i(LOG_TAG, String.format("渠道[%s]-默认-:获取登录的sid->%s", channel, sid));
            }
        }
        // Callers never get null; a missing sid becomes "".
        return sid==null?"":sid;
    }

    private static String encryptParams(String params,IDataProcessor dataProcessor){
        // Blank or null input skips the processor and yields "", which buildRequestBody turns into
        // the body "{}".
        if(StringUtil.isEmpty(params)){
            return "";
        }
        return dataProcessor.encrypt(params);
    }



    static synchronized void setGatewaySid(String sessionId, String channel) {
        // The gateway's own channel and a blank channel share the default slot rather than a map
        // entry.
        if (StringUtil.isBlank(channel) || channel.equals(gatewayChannel)) {
            defaultGatewaySid = sessionId;
        } else {
            if (gatewaySidMap == null) {
                gatewaySidMap = new HashMap<String, String>();
            }
            gatewaySidMap.put(channel, sessionId);
        }
    }

    private static void dispatchRequest(final String url, final String params, final String contentType,
                                        final ResponseHandlerInterface responseHandler, final String randomKey,final EncryptionAlgorithmActionListener encryptionAlgorithmActionListener){
        // The channel comes from a gateway handler if there is one, and otherwise falls back to
        // gatewayChannel, so it can still be null.
        String channel = null;
        if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
            channel = ((AppGatewayBaseResponseHandler) responseHandler).getChannel();
        }
        if (StringUtil.isBlank(channel) && gatewayChannel != null) {
            channel = gatewayChannel;
        }
        IDataProcessor dataProcessor;
        String requestParams = null;
        // Each branch builds a processor, gives it to gateway handlers so they can process the
        // response with it, and builds the body. Only the SM_V2 handshake path sends later instead
        // of at the end of this method.
        if (ENCRYPTION_ALGORITHM_V2.equals(encryptionAlgorithm)) {
            // The call is queued first, and only the call that finds no handshake running starts
            // one, so concurrent callers share a single handshake.
            if (HandshakeManager.isShouldHandshake()) {
                final HttpCallVo httpCallVo = new HttpCallVo();
                httpCallVo.setChannel(channel);
                httpCallVo.setUrl(url);
                httpCallVo.setParams(params);
                httpCallVo.setContentType(contentType);
                httpCallVo.setResponseHandler(responseHandler);
                pendingCalls.add(httpCallVo);
                if (!HandshakeManager.isHandshaking()) {
                    // The random key of the call that started the handshake is captured here and
                    // used for the SM_V1 fallback of every queued call.
                    final String key = randomKey;
                    HandshakeManager.getInstance().handShake(YTBaseApplication.getInstance(), channel,
                            new HandshakeManager.IHandshakeListener() {
                                @Override
                                public void onFinish(final boolean isSuccess, String errorCode, String errorMsg) {
                                    IDataProcessor dataProcessor;
                                    // On success all queued calls share one SM_V2 processor built
                                    // from the handshake key and token; on failure they share one
                                    // SM_V1 processor.
                                    if (isSuccess) {
                                        String randomKey =HandshakeManager.getHandshakeRandomKey();
                                        String token = HandshakeManager.getmToken() ;
                                        dataProcessor = new V2DataProcessor(randomKey, token);
                                    } else {
                                        String currentRandomKey = key;
                                        if (TextUtils.isEmpty(key)) {
                                            currentRandomKey = CryptoUtil.genRandomKey();
                                        }
                                        dataProcessor = new V1DataProcessor(currentRandomKey);
                                    }
                                    for (int i = 0; i < pendingCalls.size(); i++) {
                                        HttpCallVo httpCallVo = pendingCalls.get(i);
                                        // Without supportHandshakeFail, a failed handshake reports
                                        // a HandShakeException and a finish message to each
                                        // handler, and nothing is sent.
                                        if (!supportHandshakeFail && !isSuccess) {
                                            httpCallVo.getResponseHandler().setRequestURI(
                                                    URI.create(httpCallVo.getUrl())
                                            );
                                            httpCallVo.getResponseHandler().sendFailureMessage(0, null, null, new HandShakeException("网关握手失败"));
                                            httpCallVo.getResponseHandler().sendFinishMessage();
                                        } else {
                                            if (httpCallVo.getResponseHandler() != null && httpCallVo.getResponseHandler() instanceof AppGatewayBaseResponseHandler) {
                                                ((AppGatewayBaseResponseHandler) httpCallVo.getResponseHandler())
                                                        .setDataProcessor(dataProcessor);
                                            }
                                            String requestParams = buildRequestBody(httpCallVo.getParams(), httpCallVo.getChannel(), httpCallVo.getResponseHandler(), dataProcessor);
                                            // Sends through the listener of the call that started
                                            // the handshake, so queued calls from post and
                                            // appUpdate use that caller's sending path.
                                            encryptionAlgorithmActionListener.action(httpCallVo.getUrl(),requestParams,httpCallVo.getContentType(),httpCallVo.getResponseHandler());
                                        }
                                    }
                                    // Clearing after the loop lets the next dispatch that needs a
                                    // handshake start a new queue.
                                    pendingCalls.clear();
                                }
                            });
                }
                return;
            } else {
                // The handshake is already done, so the stored key and token give a fresh SM_V2
                // processor for this request alone.
                String handshakeRandomKey = HandshakeManager.getHandshakeRandomKey();
                String token = HandshakeManager.getmToken();
                dataProcessor =new  V2DataProcessor(handshakeRandomKey,token);
                if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                    ((AppGatewayBaseResponseHandler) responseHandler).setDataProcessor(dataProcessor);
                }
                requestParams = buildRequestBody(params, channel, responseHandler, dataProcessor);
            }
        } else if(ENCRYPTION_ALGORITHM_V1.equals(encryptionAlgorithm)){
            // SM_V1 needs a random key; a new one is generated when the caller passes none.
            String currentRandomKey = randomKey;
            if (TextUtils.isEmpty(randomKey)) {
                currentRandomKey = CryptoUtil.genRandomKey();
            }
            dataProcessor = new V1DataProcessor(currentRandomKey);
            if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                ((AppGatewayBaseResponseHandler) responseHandler).setDataProcessor(dataProcessor);
            }
            requestParams = buildRequestBody(params, channel, responseHandler, dataProcessor);
        }else if(ENCRYPTION_ALGORITHM_NULL.equals(encryptionAlgorithm)){
            dataProcessor = new NoActionProcessor();
            if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                ((AppGatewayBaseResponseHandler) responseHandler).setDataProcessor(dataProcessor);
            }
            requestParams = buildRequestBody(params,channel,responseHandler,dataProcessor);
        } else if(ENCRYPTION_ALGORITHM_OTHER.equals(encryptionAlgorithm)){
            // With no custom processor registered, the request is dropped and the handler gets no
            // callback.
            if( APPRestClient.dataProcessor == null ){
                return;
            }
            dataProcessor = APPRestClient.dataProcessor;
            if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                ((AppGatewayBaseResponseHandler) responseHandler).setDataProcessor(dataProcessor);
            }
            requestParams = buildRequestBody(params,channel,responseHandler,dataProcessor);
        } else {
            return;
        }
        // Reached by every branch except the queued handshake path and the two early returns; the
        // listener decides which client sends the body.
        encryptionAlgorithmActionListener.action(url,requestParams,contentType,responseHandler);
    }

    /**
     * 调用APP应用更新，使用新建的HttpClient发起请求
     */
    public static void appUpdate(String url, YTRequestParams params, ResponseHandlerInterface responseHandler, String randomKey) {
        // When params is null the body stays "" with a JSON content type, which buildRequestBody
        // then treats as blank.
        String contentType = "application/json";

        String paramsStr = "";

        if (params != null) {
            contentType = params.getContentType();
            paramsStr = params.getParamsString();
        }

        appUpdate(url, paramsStr, contentType, responseHandler, randomKey);
    }

    public static void appUpdate(final String url, final String params,
                                 final ResponseHandlerInterface responseHandler, final String randomKey) {
        appUpdate(url,params,"application/json",responseHandler,randomKey);
    }

    public static void appUpdate(final String url, final String params,String contentType,
                                 final ResponseHandlerInterface responseHandler, final String randomKey) {
        // Unlike post, each update request gets its own new client, so cancelRequests and the
        // shared cookie store do not affect it.
        Logs.i(LOG_TAG,String.format("[发起请求](%s) %n 参数信息：%s",url,params));

        dispatchRequest(url, params, contentType, responseHandler, randomKey, new EncryptionAlgorithmActionListener() {
            @Override
            public void action(String url, String requestParams,String contentType, ResponseHandlerInterface responseHandler) {
                Logs.i(LOG_TAG,String.format("[请求参数处理](%s) %n 参数信息：%s",url, requestParams));
                // Built without passing a cookie store, and with the default socket factory even
                // if setSSLSocketFactory was called.
                AsyncHttpClient httpClient = createClient(20000, 20000, 30000, null);
                httpClient.setSSLSocketFactory(YTSSLSocketFactory.createSocketFactory());
                if (hostnameVerifier != null) {
                    httpClient.setHostnameVerifier(hostnameVerifier);
                }
                httpClient.post(url, requestParams, contentType, responseHandler);
            }
        });
    }

    /**
     * 创建HttpClient
     *
     * @param connectTimeout 连接超时
     * @param readTimeout    读取超时
     * @param writeTimeout   写入超时
     * @param cookieStore    Cookie保存方式
     * @return AsyncHttpClient
     */
    private static AsyncHttpClient createClient(int connectTimeout, int readTimeout, int writeTimeout,
                                                YTCookieStore cookieStore) {
        // A null cookie store selects the constructor without one, which initDefaultClient relies
        // on when there is no previous client.
        AsyncHttpClient httpClient;

        if (cookieStore == null) {
            httpClient = new AsyncHttpClient(connectTimeout, readTimeout, writeTimeout);
        } else {
            httpClient = new AsyncHttpClient(connectTimeout, readTimeout, writeTimeout, cookieStore);
        }

        httpClient.addHeader("user-agent", "android");

        httpClient.setCharset("utf-8");

        // Turns off URL encoding, so callers must pass URLs and query strings that are already
        // encoded.
        httpClient.setURLEncodingEnabled(false);

        httpClient.addInterceptor(new HttpLogInterceptor());

        return httpClient;
    }

    private static String buildRequestBody(String params, String channel, ResponseHandlerInterface responseHandler,IDataProcessor dataProcessor) {
        // Blank params are replaced by the common parameters as JSON; if there are none, or the
        // JSON is blank, the plain body "{}" is returned with no head and no encryption.
        if (StringUtil.isBlank(params)) {
            YTBaseRequestParams.OnParamsInitListener paramsInitListener = YTBaseRequestParams.getParamsInitListener();
            if (null == paramsInitListener) {
                return "{}";
            }
            Map<String, Object> literalMap = paramsInitListener.onAddCommonParams();
            if(literalMap == null){
                return "{}";
            }
            if (literalMap.size() <= 0) {
                return "{}";
            }
            try {
                JSONObject jsonObject = new JSONObject(literalMap);
                params = jsonObject.toString();
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), e);
                params = null;
            }
            if (StringUtil.isBlank(params)) {
                return "{}";
            }
        }
        // The head map is used only when the gateway switch is on and the listener returns
        // non-null; otherwise the raw processed parameters are the whole body.
        Map<String, Object> headParamMap = null;
        if (gatewaySwitch) {
            if (headParamsInitListener != null) {
                headParamMap = headParamsInitListener.onAddHeadParams();
            }
        }
        if (headParamMap != null) {
            // The channel id and session id are put into the listener's own map, so a listener
            // that returns the same map each time keeps these keys between calls.
            if (!StringUtil.isBlank(channel)) {
                headParamMap.put("H_CHNL_ID", channel);
            }
            // The same sid goes into the head and onto the gateway handler, so the handler knows
            // which session the request used.
            String sessionId = getGatewaySid(channel);

            headParamMap.put("H_UPS_SID", sessionId);

            if (responseHandler != null && responseHandler instanceof AppGatewayBaseResponseHandler) {
                ((AppGatewayBaseResponseHandler) responseHandler).setSessionId(sessionId);
            }

            JSONObject dataJson = new JSONObject();

            try {
                dataJson.put(headKey, new JSONObject(headParamMap));
            } catch (JSONException e) {
                try {
                    Logs.e("JSONException", e.getMessage(), e);
                    // If the map cannot become JSON, the head falls back to the string "{}"; if
                    // even that fails, the envelope is returned without a body.
                    dataJson.put(headKey, "{}");
                } catch (JSONException e2) {
                    Logs.e("JSONException", e2.getMessage(), e2);
                    return dataJson.toString();
                }
            }

            try {
                String encryptParams = encryptParams(params, dataProcessor);
                // A blank processor result becomes the string "{}".
                if (StringUtil.isBlank(encryptParams)) {
                    dataJson.put(bodyKey, "{}");
                } else if (encryptParams.equals(params)) {
                    try {
                        if (params.startsWith("[")) {
                            dataJson.put(bodyKey, new JSONArray(params));
                        } else if (params.startsWith("{")) {
                            dataJson.put(bodyKey, new JSONObject(params));
                        } else {
                            dataJson.put(bodyKey, params);
                        }
                    } catch (JSONException parseException) {
                        Logs.e("JSONException", parseException.getMessage(), parseException);
                        // Text that starts like JSON but does not parse is kept as a plain string.
                        dataJson.put(bodyKey, params);
                    }
                } else {
                    // A processed result that differs from the input is stored as a plain string
                    // value.
                    dataJson.put(bodyKey, encryptParams);
                }
            } catch (JSONException e) {
                Logs.e("JSONException", e.getMessage(), e);
            }

            return dataJson.toString();
        } else {
            // Without a head this is whatever the processor returns, and "" for blank params.
            String requestBody = encryptParams(params,dataProcessor);

            return requestBody;
        }
    }

    /**
     * 删除登录及创建会话的SessionId
     *
     * @param channel 渠道
     */
    static synchronized void removeLoginSid(String channel) {
        // Clears only the login and create-session levels; gateway-level sids stay, so
        // getGatewaySid can still fall back to them.
        try {
            if (StringUtil.isBlank(channel) || channel.equals(gatewayChannel)) {
                defaultLoginSid = null;
                defaultCreateSessionSid = null;
            } else {
                if (loginSidMap != null && loginSidMap.containsKey(channel)) {
                    loginSidMap.remove(channel);
                }
                if (createSessionSidMap != null && createSessionSidMap.containsKey(channel)) {
                    createSessionSidMap.remove(channel);
                }
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * 设置创建会话SessionId
     *
     * @param sessionId 创建会话SessionId
     * @param channel   渠道
     */
    static synchronized void setCreateSessionSid(String sessionId, String channel) {
        // Also stores the same sid at gateway level through setGatewaySid, so one call fills two
        // levels for the channel.
        if (StringUtil.isBlank(channel) || channel.equals(gatewayChannel)) {
            defaultCreateSessionSid = sessionId;
        } else {
            if (createSessionSidMap == null) {
                createSessionSidMap = new HashMap<>();
            }
            createSessionSidMap.put(channel, sessionId);
        }
        setGatewaySid(sessionId, channel);
    }

    /**
     * 设置登录SessionId
     *
     * @param sessionId 登录SessionId
     * @param channel   渠道
     */
    static synchronized void setLoginSid(String sessionId, String channel) {
        // Fills all three levels for the channel, because setCreateSessionSid goes on to
        // setGatewaySid; the class lock is reentrant, so the nested synchronized calls do not
        // block.
        if (StringUtil.isBlank(channel) || channel.equals(gatewayChannel)) {
            defaultLoginSid = sessionId;
        } else {
            if (loginSidMap == null) {
                loginSidMap = new HashMap<>();
            }
            loginSidMap.put(channel, sessionId);
        }
        setCreateSessionSid(sessionId, channel);
    }

    /**
     * 取消请求
     *
     * @param context 上下文
     */
    public static void cancelRequests(Context context) {
        // The context is not used; only requests on the shared client are cancelled, and appUpdate
        // clients are not.
        defaultClient.cancelAllRequests();
    }

    /**
     * 清除网关会话sessionId缓存
     */
    public synchronized static void cleanGatewayLoginSid() {
        // Clears login and create-session sids for all channels plus the cookies, but keeps
        // defaultGatewaySid and gatewaySidMap.
        defaultLoginSid = null;
        defaultCreateSessionSid = null;
        if (loginSidMap != null) {
            loginSidMap.clear();
        }
        if (createSessionSidMap != null) {
            createSessionSidMap.clear();
        }
        clearCookies();
    }

    public static void clearCookies() {
        // Only the shared client's store is cleared; a client without a store leaves nothing to
        // clear.
        YTCookieStore ytCookieStore = defaultClient.getCookieStore();
        if (ytCookieStore != null) {
            ytCookieStore.clear();
        }
    }

    /**
     * 创建会话
     *
     * @param channel 渠道
     * @param url    创建会话地址
     */
    public static void createSessionPost(String channel, String url, final CeateSessionLinstener linstener) {
        // An empty URL returns without calling the listener at all.
        if (StringUtil.isEmpty(url)) {
            return;
        }
        // A null body makes buildRequestBody use the common parameters; success is reported to the
        // listener with the code "1".
        post(url, (String) null, new APPResponseHandler<YTBaseVo>(YTBaseVo.class, channel) {
            @Override
            public void onSuccess(YTBaseVo entity) {
                linstener.onFinish(true, "1", "success");
            }

            @Override
            public void onFailure(String code, String msg) {
                linstener.onFinish(false, code, msg);
            }
        }, channel);
    }

    public static void downloadCheckCode(final String url, final CheckCodeDownLoadCallback callback) {
        // Sent through the shared client with no channel, so the body is "" processed through the
        // current encryption path.
        post(url, "", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] fileData) {
                Logs.i(LOG_TAG,String.format("[响应结果](%s) %n验证码数据接收成功", getRequestURI().toString()));
                // Bytes that BitmapFactory cannot decode give null, which is reported as a failure
                // with status -1.
                Bitmap bitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
                if (bitmap != null) {
                    callback.onSuccess(url, bitmap);
                }else{
                    callback.onFailure(url, -1, "验证码下载失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, byte[] fileData, Throwable error) {
                Logs.i(LOG_TAG, String.format("[响应结果](%s) 服务错误：%s", getRequestURI().toString(), error.getMessage()));
                // The HTTP status and error are only logged; the callback always gets -1 and the
                // same message.
                int resultStatus = -1;
                String resultMessage = "验证码下载失败";
                callback.onFailure(url, resultStatus, resultMessage);
            }
        }, null);
    }

    public static void get(String url, YTRequestParams params, ResponseHandlerInterface responseHandler) {
        // GET skips dispatchRequest, so parameters are sent as a plain query string with no
        // encryption or head.
        StringBuilder urlSb = new StringBuilder();
        urlSb.append(url);
        if (params != null) {
            String rquestParams = params.getParamsString();
            // An empty or null parameter string adds no "?".
            if (rquestParams != null && !rquestParams.equals("")) {
                urlSb.append("?").append(rquestParams);
            }
        }
        // The socket factory is set again on each call, so a factory set later through
        // setSSLSocketFactory takes effect on the next request.
        if (sslSocketFactory != null) {
            defaultClient.setSSLSocketFactory(sslSocketFactory);
        } else {
            defaultClient.setSSLSocketFactory(YTSSLSocketFactory.createSocketFactory());
        }
        if (hostnameVerifier != null) {
            defaultClient.setHostnameVerifier(hostnameVerifier);
        }
        Logs.i(LOG_TAG,String.format("[发起请求](%s)",url));
        defaultClient.get(urlSb.toString(), responseHandler);
    }

    public static AsyncHttpClient getAsyncHttpClient() {
        return defaultClient;
    }

    /**
     * Returns null rather than an empty list when the shared client has no cookie store.
     */
    public static List<Cookie> getCookies() {
        YTCookieStore ytCookieStore = defaultClient.getCookieStore();
        if (ytCookieStore != null) {
            return ytCookieStore.getCookies();
        }
        return null;
    }

    public static String[] getCrateSessionURL() {
        return crateSessionURL;
    }

    public static String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    /**
     * With no channel, only the default sids are considered.
     */
    public synchronized static String getGatewaySid() {
        return getGatewaySid(null);
    }

    /**
     * With the switch on, a non-default channel takes its login sid, otherwise its create-session
     * sid, and a gateway sid for it overrides both. For example, login "L" and gateway "G" for
     * channel X give "G". With nothing stored for the channel, the defaults are used in the order
     * login, create-session, gateway.
     */
    public synchronized static String getGatewaySid(String channel) {
        String sid = "";
        if (getGatewayStatus()) {
            boolean isChannelLogin = false;
            if (!StringUtil.isBlank(channel)) {
                // The gateway's own channel is treated like a blank channel and goes straight to
                // the defaults.
                if (!channel.equals(gatewayChannel)) {
                    if (loginSidMap != null && !StringUtil.isBlank(loginSidMap.get(channel))) {
                        sid = loginSidMap.get(channel);
                        Logs.d(LOG_TAG, String.format("渠道[%s]:使用登录的sid->%s", channel, sid));
                        isChannelLogin = true;
                    } else if (createSessionSidMap != null && !StringUtil.isBlank(createSessionSidMap.get(channel))) {
                        sid = createSessionSidMap.get(channel);
                        Logs.d(LOG_TAG, String.format("渠道[%s]:使用创建会话后的sid->%s", channel, sid));
                        isChannelLogin = true;
                    }
                    if (gatewaySidMap != null && !StringUtil.isBlank(gatewaySidMap.get(channel))) {
                        sid = gatewaySidMap.get(channel);
                        Logs.d(LOG_TAG, String.format("渠道[%s]:网关的sid->%s", channel, sid));
                        isChannelLogin = true;
                    }
                }
            }
            if (!isChannelLogin) {
                if (!StringUtil.isBlank(defaultLoginSid)) {
                    sid = defaultLoginSid;
                    Logs.d(LOG_TAG, String.format("渠道[%s]-默认-:使用登录的sid->%s", channel, sid));
                } else if (!StringUtil.isBlank(defaultCreateSessionSid)) {
                    sid = defaultCreateSessionSid;
                    Logs.d(LOG_TAG, String.format("渠道[%s]-默认-:使用创建会话后的sid->%s", channel, sid));
                } else {
                    sid = defaultGatewaySid;
                    Logs.d(LOG_TAG, String.format("渠道[%s]-默认-:网关的sid->%s", channel, sid));
                }
            }
        } else {
            // With the switch off, the value of the last cookie with a non-null value wins,
            // whatever its name.
            List<Cookie> cookies = getCookies();
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    if (cookie.value() != null) {
                        sid = cookie.value();
                    }
                }
            }
        }
        return sid==null?"":sid;
    }

    public synchronized static boolean getGatewayStatus() {
        return gatewaySwitch;
    }

    public static String[] getLoginURL() {
        return loginURL;
    }

    public static void initDefaultClient(int connectTimeout, int readTimeout, int writeTimeout) {
        // Keeps the old cookie store so cookies survive the timeout change; requests already
        // running stay on the old client.
        defaultClient = createClient(connectTimeout, readTimeout, writeTimeout, defaultClient == null ? null :
                defaultClient.getCookieStore());
    }

    /**
     * post网络请求
     *
     * @param url             请求地址
     * @param params          请求参数
     * @param responseHandler 请求回调
     */
    public static void post(String url, YTRequestParams params, ResponseHandlerInterface responseHandler,String channel) {
        // A null params object sends "" with a JSON content type, which buildRequestBody expands
        // into the common parameters.
        String contentType = "application/json";

        String paramsStr = "";

        if (params != null) {
            contentType = params.getContentType();
            paramsStr = params.getParamsString();
        }

        post(url, paramsStr, contentType, responseHandler,channel);
    }

    /**
     * post网络请求
     *
     * @param url             请求地址
     * @param params          请求参数
     * @param responseHandler 请求回调
     */
    public static void post(String url, String params, ResponseHandlerInterface responseHandler,String channel) {
        // Uses "application/json" as the content type.
        post(url, params, "application/json", responseHandler,channel);
    }

    /**
     * post网络请求
     *
     * @param url             请求地址
     * @param params          请求参数
     * @param responseHandler 请求回调
     */
   public static void post(final String url, final String params, final String contentType,final ResponseHandlerInterface responseHandler,final String channel) {
        // The socket factory and verifier are applied inside the listener, so queued handshake
        // calls pick up the settings current when they are sent.
        Logs.i(LOG_TAG,String.format("[发起请求](%s) %n 参数信息：%s",url,params));

        dispatchRequest(url, params, contentType, responseHandler, channel, new EncryptionAlgorithmActionListener() {
           @Override
           public void action(String url, String requestParams,String contentType, ResponseHandlerInterface responseHandler) {
               Logs.i(LOG_TAG,String.format("[请求参数处理](%s) %n 参数信息：%s",url,requestParams));
               if (sslSocketFactory != null) {
                   defaultClient.setSSLSocketFactory(sslSocketFactory);
               } else {
                   defaultClient.setSSLSocketFactory(YTSSLSocketFactory.createSocketFactory());
               }
               if (hostnameVerifier != null) {
                   defaultClient.setHostnameVerifier(hostnameVerifier);
               }
               defaultClient.post(url, requestParams, contentType, responseHandler);
           }
       });
    }

    /**
     * Used only when the algorithm is ENCRYPTION_ALGORITHM_OTHER.
     */
    public static void setDataProcessor(IDataProcessor dataProcessor) {
        APPRestClient.dataProcessor = dataProcessor;
    }

    /**
     * Takes effect from the next dispatch; calls already queued for a handshake still finish on
     * the SM_V2 path.
     */
    public synchronized static void setEncryptionAlgorithm(String encryptionAlgorithm) {
        APPRestClient.encryptionAlgorithm = encryptionAlgorithm;
    }

    public synchronized static void setGatewayInfo(String channel, String[] loginURL, String[] crateSessionURL,
                                                   boolean gatewaySwitch) {
        // Changing the channel changes which callers use the default sid slots instead of the
        // per-channel maps.
        APPRestClient.gatewayChannel = channel;
        APPRestClient.gatewaySwitch = gatewaySwitch;
        APPRestClient.loginURL = loginURL;
        APPRestClient.crateSessionURL = crateSessionURL;
    }

    public synchronized static void setGatewayInfo(String[] loginURL, String[] crateSessionURL, boolean gatewaySwitch) {
        // Uses the application's configured channel as the gateway channel.
        setGatewayInfo(YTBaseApplication.getInstance().getConfig().getAppChannel(),loginURL, crateSessionURL, gatewaySwitch);
    }

    /**
     * Turning this off also makes buildRequestBody send bodies without the head envelope.
     */
    public synchronized static void setGatewaySwitchStatus(boolean gatewaySwitch) {
        APPRestClient.gatewaySwitch = gatewaySwitch;
    }

    public static void setHeadParamsInitListener(OnHeadParamsInitListener headParamsInitListener) {
        APPRestClient.headParamsInitListener = headParamsInitListener;
    }

    public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        APPRestClient.hostnameVerifier = hostnameVerifier;
    }

    public static void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        APPRestClient.sslSocketFactory = sslSocketFactory;
    }

    /**
     * Read only when a handshake fails.
     */
    public static void setSupportHandshakeFail(boolean supportHandshakeFail) {
        APPRestClient.supportHandshakeFail = supportHandshakeFail;
    }

    /**
     * 加密委托者
     */
    public interface EncryptDelegate {
        /**
         * Takes the string and a channel and returns the encrypted string.
         */
        String getEncryptString(String str, String channel);
    }

    /**
     * downloadCheckCode always reports failures with status -1.
     */
    public interface CheckCodeDownLoadCallback {
        void onFailure(String url, int statusCode, String message);
        void onSuccess(String url, Bitmap bitmap);
    }

    /**
     * createSessionPost reports success as true with code "1" and message "success", and failure
     * with the server's code and message.
     */
    public interface CeateSessionLinstener {
        void onFinish(boolean isSuccess, String resultCode, String resultMsg);
    }

    /**
     * The returned map is changed by buildRequestBody; returning null sends the body without a
     * head.
     */
    public interface OnHeadParamsInitListener {
        Map<String, Object> onAddHeadParams();
    }

    /**
     * Receives the processed body; for queued handshake calls it runs later, from the handshake
     * callback.
     */
    interface EncryptionAlgorithmActionListener{
        void action(String url,String requestParams,String contentType,ResponseHandlerInterface responseHandlerInterface);
    }
}
