/*
 * Turns the raw text of a gateway response into a ParsingData holding head, body, status, message
 * and a failure flag for subclasses to consume. When APPRestClient reports the gateway envelope is
 * on, parsingGatewayData reads status, message and session id from the head object. It stores the
 * session id under this handler's channel as a login, create-session or plain gateway sid, chosen
 * by the request path. Non-success statuses go to onStatusFailure and parse errors go to
 * parsingDataFailure. The static serviceResultManager decides which status counts as success, and
 * the static analytics listener is shared by every handler.
 */
package com.brinevik.mobile.network.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.process.IDataProcessor;

import java.net.URI;

public abstract class AppGatewayBaseResponseHandler<T> extends TextHttpResponseHandler {
    /**
     * Captured when the handler is created, so the cost that analyticsPost reports runs from
     * construction to the moment it is called.
     */
    private final long startTime = System.currentTimeMillis();
    private String channel;
    /**
     * Static, so the one listener set through setAnalyticsPostListener receives reports from every
     * handler instance.
     */
    private static AnalyticsPostListener analyticsPostListener;

    protected IDataProcessor dataProcessor;

    /**
     * Shared by all handlers; both isSuccessStatus and the status comparison in parsingGatewayData
     * read its success status.
     */
    protected static APPResponseHandler.ServiceResultManager serviceResultManager = new DefaultServiceResultManager();

    /**
     * body starts as the raw response, so when the envelope is off or its keys are missing the
     * caller gets the response unchanged, with failed false.
     */
    class ParsingData {
        String head = "";
        String body = "";
        String status = "";
        String message = "";
        boolean failed = false;

        public ParsingData(String body) {
            this.body = body;
        }
    }

    public AppGatewayBaseResponseHandler() {
        this("UTF-8");
    }

    public AppGatewayBaseResponseHandler(String encoding) {
        super(encoding);
    }

    /**
     * Session id this request was sent with; parsingGatewayData compares it with the cached login
     * sid to notice that the gateway answered with a different one.
     */
    private String sessionId;

    /**
     * With no manager or no configured success status this returns false, so no status, not even
     * an empty one, counts as success.
     */
    private boolean isSuccessStatus(String status) {
        if (serviceResultManager == null || serviceResultManager.getSuccessStatus() == null) return false;
        return serviceResultManager.getSuccessStatus().equals(status);
    }

    public static void setAnalyticsPostListener(AnalyticsPostListener listener) {
        analyticsPostListener = listener;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Reports the status, the milliseconds since construction and the request URI (empty when
     * unknown), but only when a listener is registered.
     */
    protected void analyticsPost(String status) {
        if (analyticsPostListener != null) {
            URI uri = getRequestURI();
            String urlPath = uri != null ? uri.toString() : "";
            analyticsPostListener.onAnalytics(status, System.currentTimeMillis() - startTime, urlPath);
        }
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Called when the head status differs from the success status; parsingGatewayData then returns
     * at once with failed set, and the body keeps the raw response.
     */
    protected abstract boolean onStatusFailure(String status, String message);

    /**
     * Synchronized on this handler instance only, so other handlers can still update the same
     * channel's cached sids at the same time.
     */
    protected synchronized ParsingData parsingGatewayData(String response) {
        ParsingData parsingData = new ParsingData(response);
        String status = "";
        String message = "";
        String urlPath = "";
        boolean isLoginService = false;
        boolean isCreateSessionService = false;
        URI uri = getRequestURI();
        if (uri != null) {
            // Only the path is matched against the login and create-session URL fragments, so
            // query strings take no part in the match.
            urlPath = uri.getPath();
        }

        Logs.i("APPRestClient", String.format("[响应结果](%s) %n网关原始报文：%s", uri != null ? uri.toString() : "", response));
        // With the gateway flag off, nothing is parsed: body is the raw text, head, status and
        // message are empty, and failed is false.
        if (APPRestClient.getGatewayStatus()) {
            try {
                JsonParser jsonParser = new JsonParser();
                // getAsJsonObject throws IllegalStateException for a top level that is not an
                // object, such as an array, and that is reported below as -801.
                JsonObject parser = jsonParser.parse(response).getAsJsonObject();

                if (parser.has(APPRestClient.headKey) && parser.has(APPRestClient.bodyKey)) {
                    JsonElement jsonElement = parser.get(APPRestClient.headKey);
                    JsonElement jsonBodyElement = parser.get(APPRestClient.bodyKey);
                    if (jsonElement.isJsonObject()) {
                        parsingData.head = jsonElement.toString();
                        JsonObject jsonhead = (JsonObject) jsonElement;


                        if (jsonhead.has("H_STATUS")) {
                            JsonElement statesElement = jsonhead.get("H_STATUS");
                            // A JSON null becomes the empty string, which differs from a non-empty
                            // success status and so leads to the failure branch.
                            status = statesElement.isJsonNull() ? "" : statesElement.getAsString();
                            parsingData.status = status;
                        }

                        if (jsonhead.has("H_MSG")) {
                            JsonElement messageElement = jsonhead.get("H_MSG");
                            message = messageElement.isJsonNull() ? "" : messageElement.getAsString();
                            parsingData.message = message;
                        }

                        // Session ids are recorded only when the request path is known.
                        if (!StringUtil.isBlank(urlPath)) {
                            if (jsonhead.has("H_UPS_SID")) {
                                JsonElement idElement = jsonhead.get("H_UPS_SID");
                                String h_ups_sid = idElement.isJsonNull() ? "" : idElement.getAsString();
                                String cachedSessionId = APPRestClient.getLoginSid(channel);
                                // The cached login sid is dropped only when this request carried
                                // that same sid and the gateway returned a different one: cached
                                // "A", sent "A", head "B" removes it, while a request sent with
                                // "C" leaves "A" in place.
                                if (!StringUtil.isEmpty(cachedSessionId) && cachedSessionId.equals(sessionId) && !cachedSessionId.equals(h_ups_sid)) {
                                    APPRestClient.removeLoginSid(channel);
                                }

                                String[] loginService = APPRestClient.getLoginURL();
                                // Only a successful response to a login URL stores a login sid,
                                // and the first matching fragment wins.
                                if (loginService != null && isSuccessStatus(status)) {
                                    for (String service : loginService) {
                                        if (urlPath.contains(service)) {
                                            isLoginService = true;
                                            APPRestClient.setLoginSid(h_ups_sid, channel);
                                            break;
                                        }
                                    }
                                }

                                // Create-session paths store their sid whatever the status.
                                if (!isLoginService) {
                                    String[] setCrateSessionWrapper = APPRestClient.getCrateSessionURL();
                                    for (String service : setCrateSessionWrapper) {
                                        if (urlPath.contains(service)) {
                                            isCreateSessionService = true;
                                            APPRestClient.setCreateSessionSid(h_ups_sid, channel);
                                            break;
                                        }
                                    }
                                }

                                // Any other path updates the channel's general gateway sid.
                                if (!isLoginService && !isCreateSessionService) {
                                    APPRestClient.setGatewaySid(h_ups_sid, channel);
                                }
                            }
                        }

                        // Under SM_V2 this status wipes the handshake token and key, so
                        // HandshakeManager.isShouldHandshake returns true until a new handshake
                        // succeeds.
                        if ("SM_V2".equals(APPRestClient.getEncryptionAlgorithm())) {
                            if ("security.sercret.empty".equals(status)) {
                                HandshakeManager.clearHandshakeInfo();
                            }
                        }

                        // A non-success status returns before the body is extracted, so
                        // ParsingData.body still holds the whole raw response.
                        if (!status.equals(serviceResultManager.getSuccessStatus())) {
                            parsingData.failed = true;
                            if (onStatusFailure(status, message)) {
                                parsingData.failed = true;
                            }
                            return parsingData;
                        }

                        // An object body is serialised back to JSON text; a string body is
                        // unwrapped with getAsString.
                        parsingData.body = jsonBodyElement.isJsonObject() ? jsonBodyElement.toString() : jsonBodyElement.getAsString();
                    } else {
                        // A head that is not an object is stored in its string form, and the body
                        // stays the raw response.
                        parsingData.head = jsonElement.getAsString();
                    }
                }
            } catch (OnSuccessException e) {
                // Wrapped and rethrown, so this exception propagates to the caller instead of
                // being reported as the -801 parse failure.
                throw new IllegalArgumentException(e);
            } catch (JsonSyntaxException e) {
                // Parse errors are reported as -801; if the hook returns false, failed stays false
                // and the raw response carries on as the body.
                if (parsingDataFailure(-801)) {
                    parsingData.failed = true;
                }
            } catch (IllegalStateException e) {
                if (parsingDataFailure(-801)) {
                    parsingData.failed = true;
                }
            } catch (Exception e) {
                if (parsingDataFailure(-801)) {
                    parsingData.failed = true;
                }
            }
        }

        return parsingData;
    }


    /**
     * Returns whether parsingGatewayData should mark the result failed after a parse error.
     */
    protected abstract boolean parsingDataFailure(int statusCode);

    /**
     * 设置渠道号
     */
    public AppGatewayBaseResponseHandler setChannel(String channel) {
        // The channel picks which cached login, create-session and gateway sids parsingGatewayData
        // reads and updates; returning this allows chaining.
        this.channel = channel;
        return this;
    }

    public void setDataProcessor(IDataProcessor dataProcessor) {
        this.dataProcessor = dataProcessor;
    }

    /**
     * actionId receives the status passed to analyticsPost, costTime the elapsed milliseconds, and
     * service the request URI string.
     */
    public static interface AnalyticsPostListener {
        void onAnalytics(String actionId, long costTime, String service);
    }
}
