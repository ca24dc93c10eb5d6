/*
 * Turns a gateway reply into a typed result for a subclass: the reply is checked for emptiness,
 * the gateway envelope is unwrapped by the base class, a body that does not look like JSON is
 * decrypted, and the text is kept and parsed with Gson. Every failure path ends in the two-string
 * onFailure, with a code from APPResponseError or the gateway status. The decrypt delegate is
 * static and shared; the target class and key belong to each instance.
 */
package com.brinevik.mobile.network.http;

import com.brinevik.http.HttpResponseException;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.google.gson.Gson;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

/**
 * 网关业务应答：拆网关报文、解密、解析为实体后回调 onSuccess；
 * 网关状态失败、解析失败、网络错误统一回调 onFailure(code, msg)。
 */
public abstract class APPResponseHandler<T> extends AppGatewayBaseResponseHandler<T> {
    /**
     * Shared by every instance, and used only when the base class's dataProcessor is null and this
     * handler has a key.
     */
    private static APPResponseDecryptDelegate decryptDelegate;
    private static final Gson GSON = new Gson();

    /**
     * Null or String.class makes parse return the body text itself instead of running Gson.
     */
    private Class<T> clazz;
    private String decryptKey;
    /**
     * Set only after decryption succeeds and just before parsing, so it stays null for replies
     * that fail earlier.
     */
    private String responseString;

    public APPResponseHandler() {
        this((Class<T>) null, null);
    }

    public APPResponseHandler(String decryptKey) {
        this(null, decryptKey);
    }

    public APPResponseHandler(Class<T> clazz) {
        this(clazz, null);
    }

    public APPResponseHandler(Class<T> clazz, String decryptKey) {
        super();
        this.clazz = clazz;
        this.decryptKey = decryptKey;
    }

    public static void setDecryptDelegate(APPResponseDecryptDelegate delegate) {
        decryptDelegate = delegate;
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(String code, String msg);

    /**
     * 解密后的业务报文
     */
    public String getResponseString() {
        return responseString;
    }

    @Override
    protected boolean onStatusFailure(String status, String message) {
        onFailure(status, message);
        return true;
    }

    @Override
    protected boolean parsingDataFailure(int statusCode) {
        onFailure(String.valueOf(statusCode), APPResponseError.getCustomErrorMsg(statusCode));
        return true;
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String response) {
        if (StringUtil.isBlank(response)) {
            // -806 reports an empty or blank reply before any unwrapping is tried.
            parsingDataFailure(-806);
            return;
        }
        ParsingData parsingData = parsingGatewayData(response);
        // Returns without calling onFailure here, so this method sends no second failure for the
        // same reply.
        if (parsingData.failed) {
            return;
        }
        String body = parsingData.body;
        // Only a body that does not open with { or [ is treated as ciphertext; e.g. {"a":1} is
        // parsed as it is. A dataProcessor takes precedence over the static delegate, and with
        // neither the text passes on unchanged.
        if (body != null && !body.startsWith("{") && !body.startsWith("[")) {
            if (dataProcessor != null) {
                body = dataProcessor.decrypt(body);
            } else if (decryptDelegate != null && decryptKey != null) {
                body = decryptDelegate.getDecryptString(body, decryptKey);
            }
        }
        // A null or empty result, as from a decrypter that could not decrypt, is reported as -805
        // instead of being parsed.
        if (StringUtil.isEmpty(body)) {
            parsingDataFailure(-805);
            return;
        }
        responseString = body;
        T entity;
        try {
            // onSuccess(entity) sits outside this try, so an exception thrown by the subclass's
            // callback is not reported as -801.
            entity = parse(body);
        } catch (Exception e) {
            Logs.e("APPResponseHandler", e.getMessage(), e);
            parsingDataFailure(-801);
            return;
        }
        onSuccess(entity);
    }

    @SuppressWarnings("unchecked")
    private T parse(String body) {
        // With no class, or with String, the unchecked cast returns the raw text; otherwise Gson
        // maps the JSON onto clazz and throws on malformed input.
        if (clazz == null || clazz == String.class) {
            return (T) body;
        }
        return GSON.fromJson(body, clazz);
    }

    @Override
    public void onFailure(int statusCode, Headers headers, String responseBody, Throwable error) {
        // Code precedence: an HttpResponseException's own status, then -901 for an unverified
        // peer, then -900 when no status arrived; e.g. a timeout with status 0 becomes -900 and
        // the network message.
        if (error instanceof HttpResponseException) {
            statusCode = ((HttpResponseException) error).getStatusCode();
        } else if (error instanceof SSLPeerUnverifiedException) {
            statusCode = -901;
        } else if (statusCode == 0) {
            statusCode = -900;
        }
        // A handshake failure keeps its own message instead of the generic text for its code.
        if (error instanceof HandShakeException) {
            onFailure(String.valueOf(statusCode), error.getMessage());
        } else {
            onFailure(String.valueOf(statusCode), APPResponseError.getCustomErrorMsg(statusCode));
        }
    }

    /**
     * 网关返回结果的键名与成功状态约定
     */
    public interface ServiceResultManager {
        /**
         * Key, message key and success value that the envelope check in the base class compares
         * against.
         */
        String getStatusKey();

        String getMessgaeKey();

        String getSuccessStatus();
    }
}
