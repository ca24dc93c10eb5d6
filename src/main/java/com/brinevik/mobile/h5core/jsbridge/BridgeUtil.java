package com.brinevik.mobile.h5core.jsbridge;

/**
 * Reads the bridge URLs the page sends (already URL-decoded):
 * <ul>
 * <li>ytscheme://__YTBASE_QUEUE_MESSAGE__/[callbackId] asks native to fetch the queue; the id is
 * the one the page answers with ("_fetchQueue" when absent; "_iframe_&lt;parent&gt;_Id_n" from an
 * iframe);</li>
 * <li>ytscheme://return/callbackId/data carries the answer (data may contain '/').</li>
 * </ul>
 */
public class BridgeUtil {

    public static final String DEFAULT_QUEUE_CALLBACK_ID = "_fetchQueue";
    private static final String SCHEME = "ytscheme://";
    private static final String RETURN_PREFIX = SCHEME + "return/";

    private static String afterHost(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return null;
        }
        String rest = url.substring(SCHEME.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? "" : rest.substring(slash + 1);
    }

    public static String getQueueCallbackId(String url) {
        String path = afterHost(url);
        if (path == null || path.length() == 0) {
            return DEFAULT_QUEUE_CALLBACK_ID;
        }
        int slash = path.indexOf('/');
        return slash < 0 ? path : path.substring(0, slash);
    }

    public static String getReturnCallbackId(String url) {
        if (url == null || !url.startsWith(RETURN_PREFIX)) {
            return null;
        }
        String path = url.substring(RETURN_PREFIX.length());
        int slash = path.indexOf('/');
        return slash < 0 ? path : path.substring(0, slash);
    }

    public static String getReturnData(String url) {
        if (url == null || !url.startsWith(RETURN_PREFIX)) {
            return null;
        }
        String path = url.substring(RETURN_PREFIX.length());
        int slash = path.indexOf('/');
        return slash < 0 ? null : path.substring(slash + 1);
    }
}
