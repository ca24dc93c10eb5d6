/*
 * Turns gateway responses into calls on two abstract callbacks, each paired with a callback name
 * string: onSuccess(body, successFunc) and onFailure(code, failureFunc). A raw HTTP success is
 * parsed by parsingGatewayData, decrypted through dataProcessor when needed, and delivered.
 * Gateway status failures and parse errors become a small JSON object of status and message that
 * is still sent through onSuccess. Empty responses, failed decryption and transport errors go to
 * onFailure with a numeric code.
 */
package com.brinevik.mobile.network.http;

import com.brinevik.http.HttpResponseException;
import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

import org.json.JSONObject;

public abstract class AppJSResponseHandler extends AppGatewayBaseResponseHandler {
    public String successFunc = "";
    public String failureFunc = "";
    /**
     * Head text of the last parsed response, returned by getResponseHeadString; null until a
     * response has been parsed.
     */
    private String responseHeader;

    public AppJSResponseHandler() {
        this(null);
    }

    public AppJSResponseHandler(String channel) {
        this("UTF-8", channel);
    }

    public AppJSResponseHandler(String encoding, String channel) {
        super(encoding);
    }

    /**
     * Field names come from serviceResultManager, so error results use the same status and message
     * keys as a normal gateway result; if building the object throws, the error is logged and the
     * object built so far is returned.
     */
    private String buildResultJson(String status, String message) {
        JSONObject resultJson = new JSONObject();
        try {
            String statusKey = serviceResultManager.getStatusKey();
            String messgaeKey = serviceResultManager.getMessgaeKey();
            resultJson.put(statusKey, status);
            resultJson.put(messgaeKey, message);
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        return resultJson.toString();
    }

    /**
     * For example, -801 becomes status "-801" together with the custom message looked up for that
     * code.
     */
    private void sendErrorResult(int statusCode) {
        String status = statusCode + "";
        String message = APPResponseError.getCustomErrorMsg(statusCode);
        onSuccess(buildResultJson(status, message), successFunc);
    }

    @Override
    @KeepNotProguard
    protected boolean parsingDataFailure(int statusCode) {
        sendErrorResult(statusCode);
        // Returning true makes parsingGatewayData mark the data failed, so onSuccess(int, ...)
        // stops after this error result has been delivered.
        return true;
    }

    @Override
    @KeepNotProguard
    protected boolean onStatusFailure(String status, String message) {
        onSuccess(buildResultJson(status, message), successFunc);
        return true;
    }


    @Override
    public void onSuccess(int statusCode, Headers headers, String responseString) {
        if (StringUtil.isBlank(responseString)) {
            Logs.i("APPRestClient", String.format("[响应结果](%s) 数据内容空", getRequestURI().toString()));
            onFailure(-806, failureFunc);
            return;
        }
        ParsingData parsingData = parsingGatewayData(responseString);

        String status = parsingData.status;
        String message = parsingData.message;
        responseString = parsingData.body;
        responseHeader = parsingData.head;
        // Failed results were already delivered by the hooks above, so returning here avoids a
        // second callback.
        if (parsingData.failed) return;

        // Bodies starting with "{" or "(" are passed on as they are; any other body is run through
        // dataProcessor.decrypt when a processor is set.
        if (dataProcessor != null && !responseString.startsWith("{") && !responseString.startsWith("(")) {
            responseString = dataProcessor.decrypt(responseString);
        }
        // An empty result after decryption is reported as -805 instead of being delivered.
        if (!StringUtil.isEmpty(responseString)) {
            Logs.i("APPRestClient", String.format("[响应结果](%s) %n报文解密后原始报文：%s", getRequestURI().toString(), responseString));
            onSuccess(responseString, successFunc);
        } else {
            Logs.i("APPRestClient", String.format("[响应结果](%s) %n报文解密失败", getRequestURI().toString()));
            onFailure(-805, failureFunc);
        }

    }

    public abstract void onSuccess(String body, String successFunc);

    public abstract void onFailure(int statusCode, String failureFunc);

    /**
     * 平台请求异常回调
     *
     * @param statusCode 异常状态码如果为0,服务器请求错误,表示c端请求不到b端服务器或者b端无响应
     * @param headers    请求头
     * @param body       请求应答数据
     * @param error      异常内容
     */
    @Override
    public void onFailure(int statusCode, Headers headers, String body, Throwable error) {
        Logs.i("APPRestClient", String.format("[响应结果](%s) 服务错误：%s", getRequestURI().toString(), error.getMessage()));
        // HTTP errors use the response's own status code and SSL peer verification failures become
        // -901. Other errors become -900 when the code is 0, meaning no response; any other code
        // passes through unchanged.
        if (error instanceof HttpResponseException) {
            HttpResponseException exception = (HttpResponseException) error;
            statusCode = exception.getStatusCode();
        } else if (error instanceof SSLPeerUnverifiedException) {
            statusCode = -901;
        } else {
            if (statusCode == 0) {
                statusCode = -900;
            }
        }
        onFailure(statusCode, failureFunc);
    }

    public String getResponseHeadString() {
        return responseHeader;
    }
}
