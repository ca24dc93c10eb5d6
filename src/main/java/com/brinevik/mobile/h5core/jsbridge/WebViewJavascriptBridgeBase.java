/*
 * Runs the native side of a URL-based JavaScript bridge. shouldOverrideUrlLoading intercepts
 * ytscheme URLs. A queue or bridge-loaded URL makes native ask the page for its queued messages
 * and registers a one-shot callback under an id taken from the URL. A later return URL carries the
 * page's data back: that callback runs, is removed, and may ask the page to remove an iframe.
 * Queued messages are sent by handler name to messageHandlers, and all JavaScript runs through the
 * delegate on the main thread, so setBridgeDelegate must be called before any URL is handled.
 */
package com.brinevik.mobile.h5core.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brinevik.mobile.component.logging.Logs;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 实现Webview内嵌js和Native代码通信的桥梁
 * 1、监听并拦截特定格式的Scheme消息（Javascript端发送消息，原生端发送消息，加载Javascript文件）
 * 2、解析拦截到的特定的Schemes消息，并获取消息体和回调函数，分发消息
 * 3、回调处理器Handler，处理消息，处理完成后，回调响应结果给网页
 */
public class WebViewJavascriptBridgeBase {
    private final String logTag = "WVJSBridgeBase";

    protected Context context;
    protected WebViewJavascriptBridgeBaseDelegate delegate;


    /**
     * Pending one-shot callbacks, keyed by the id taken from a queue URL; an entry is removed once
     * its return URL is handled. messageHandlers maps the handler name that a JS message carries
     * to its handler.
     */
    protected Map<String, WVJBValueCallback> responseCallbacks;
    protected Map<String, WVJBHandler> messageHandlers;

    /**
     * Bound to the main looper so that evaluateOnMainThread can pass work to the UI thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewJavascriptBridgeBase(Context context) {
        this.context = context;
        this.responseCallbacks = new HashMap<String, WVJBValueCallback>();
        this.messageHandlers = new HashMap<String, WVJBHandler>();
    }


    /**
     * 对应js端的 WebViewJavascriptBridge._fetchQueue();方法  handlerReturnData 一起会触发js端此方法 获取 发送的 message 对象消息队列
     * 此方法主要是拦截 url 的时候触发
     */
    /*package*/ void fetchMessageQueue(String url) {

        // The fetch request goes out before the callback is stored. The callback is only looked up
        // when a later return URL with the same id reaches handlerReturnData.
        evaluateOnMainThread(String.format("%s;", "WebViewJavascriptBridge._fetchQueue()"));

        // Stored under the id from the URL; a second queue URL with the same id replaces the
        // earlier callback.
        responseCallbacks.put(BridgeUtil.getQueueCallbackId(url), new WVJBValueCallback() {
            @Override
            public void onReceiveValue(String messageJSON) {
                handleQueueMessages(messageJSON);
            }
        });
    }


    /*package*/ void sendResponse(WVJBResponseMessage responseMsg) {
        evaluateResponse(responseMsg);
    }


    /*package*/ void evaluateResponse(WVJBResponseMessage responseMsg) {
        String command = responseMsg.responseCommand();
        if (!TextUtils.isEmpty(command)) {
            evaluateOnMainThread(command);
        }
    }

    /**
     * WebView calls belong on the UI thread, so calls from other threads are posted to
     * mainHandler. A call made on the main thread runs at once, in order with the caller's own
     * work.
     */
    private void evaluateOnMainThread(final String jsCommand) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            delegate.evaluateJavascript(jsCommand);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.evaluateJavascript(jsCommand);
                }
            });
        }
    }


    /*package*/ void handleQueueMessages(String messageJSON) {
        // An empty reply only writes a log line and stops here.
        if (TextUtils.isEmpty(messageJSON)) {
            Logs.d(logTag, "WebViewJavascriptBridge: WARNING: Native got null while fetching the message queue JSON from webview. This can happen if the WebViewJavascriptBridge JS is not currently present in the webview, e.g if the webview just loaded a new page.");
            return;
        }
        // A null list from deserialization is ignored, and an empty list returns at once.
        List<WVJBMessage> messages = WVJBMessage.deserializeMessageJSON(messageJSON);
        if (messages != null) {
            if (messages.size() == 0)
                return;

            for (int i = 0; i < messages.size(); i++) {
                WVJBMessage message = messages.get(i);

                // Each message gets a new response callback that holds this bridge; the handler
                // receives it together with the message data.
                final WVJBResponseCallback call = new WVJBResponseCallback(WebViewJavascriptBridgeBase.this);
                WVJBHandler handler = messageHandlers.get(message.getHandlerName());

                // A message naming an unregistered handler is logged and skipped, and the rest of
                // the batch still runs.
                if (handler == null) {
                    Logs.d(logTag, String.format("%s%s", "WVJBNoHandler Exception, No handler for message from JS: ", message.serializeMessage()));

                } else {
                    handler.handler(message.getData(), call);
                }
            }
        }
    }


    /**
     * Handles a return URL: the callback id and the data are parsed from the URL, and the matching
     * callback gets the data and is then removed. A repeated return URL for the same id therefore
     * does nothing, and a missing id or callback is ignored.
     */
    public void handlerReturnData(String url) {
        String functionName = BridgeUtil.getReturnCallbackId(url);
        final WVJBValueCallback callback = responseCallbacks.get(functionName);
        String data = BridgeUtil.getReturnData(url);
        if (callback != null && functionName != null) {

            callback.onReceiveValue(data);
            responseCallbacks.remove(functionName);
            try {
                // An id containing both _iframe_ and _Id_ names an iframe. For example,
                // _iframe_main_Id_3 becomes main_Id_3 once _iframe_ is removed, and the part
                // before _Id_, main, is passed to _removeIframe together with the full id. Both
                // values come from the URL, so both are escaped.
                if (functionName.contains("_iframe_") && functionName.contains("_Id_")) {
                    String iframeName = functionName.replace("_iframe_", "");
                    String father = iframeName.substring(0, iframeName.indexOf("_Id_"));
                    evaluateOnMainThread(String.format("WebViewJavascriptBridge._removeIframe('%s','%s');", escapeJsString(father), escapeJsString(functionName)));
                }
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), e);
            }
        }

    }


    /**
     * Same escaping as WVJBResponseMessage: quotes, backslashes, line breaks, percent and control
     * characters become escapes, so text taken from the URL stays inside the quoted arguments.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\u0025"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }


    /**
     * True only for ytscheme URLs whose authority is __bridge_loaded__, __YTBASE_QUEUE_MESSAGE__
     * or return.
     */
    public boolean isWebViewJavascriptBridgeURL(URI uri) {
        if (!isSchemeMatch(uri)) {
            return false;
        } else if (isBridgeLoadedURL(uri) || isQueueMessageURL(uri) || isReturnDataURL(uri)) {
            return true;
        } else {
            return false;
        }
    }


    public boolean isSchemeMatch(URI uri) {
        String scheme = uri.getScheme();
        return "ytscheme".equals(scheme);
    }

    public boolean isQueueMessageURL(URI uri) {
        String host = uri.getAuthority();
        return (isSchemeMatch(uri) && "__YTBASE_QUEUE_MESSAGE__".equals(host));
    }

    public boolean isBridgeLoadedURL(URI uri) {
        String host = uri.getAuthority();
        return (isSchemeMatch(uri) && "__bridge_loaded__".equals(host));
    }

    public boolean isReturnDataURL(URI uri) {
        String host = uri.getAuthority();
        return (isSchemeMatch(uri) && "return".equals(host));
    }


    /**
     * Drops every pending callback, so a return URL that arrives afterwards finds no callback and
     * is ignored. Registered handlers are kept.
     */
    public void reset() {
        this.responseCallbacks = new HashMap<String, WVJBValueCallback>();
    }

    public void setBridgeDelegate(WebViewJavascriptBridgeBaseDelegate delegate) {
        this.delegate = delegate;
    }


    /**
     * Returns true for bridge URLs, which must not be navigated to. The URL is percent-decoded as
     * UTF-8 before ids and data are parsed from it; if decoding fails, the undecoded URI string is
     * used. A string that is not a valid URI is logged and gives false.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        try {
            URI uri = new URI(url);
            if (isWebViewJavascriptBridgeURL(uri)) {

                String decodeUrl = uri.toString();
                try {
                    decodeUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logs.e("Exception", e.getMessage(), e);
                }

                // Bridge-loaded URLs and queue URLs both lead to fetchMessageQueue.
                if (isReturnDataURL(uri)) {
                    this.handlerReturnData(decodeUrl);
                } else {
                    this.fetchMessageQueue(decodeUrl);
                }
                return true;
            }
        } catch (URISyntaxException e) {
            Logs.e("Exception", e.getMessage(), e);
        }

        return false;
    }

    /**
     * Receives plain JavaScript source with no javascript: prefix; the implementation decides how
     * to run it.
     */
    public interface WebViewJavascriptBridgeBaseDelegate {
        String evaluateJavascript(String js);
    }

}
