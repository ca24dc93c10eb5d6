/*
 * Base response handler that reads an okhttp Response into a byte array and turns its lifecycle
 * into callbacks. Each send method packs its arguments into an Object array under a numeric code:
 * 0 success, 1 failure, 2 start, 3 finish, 4 progress, 5 retry, 6 cancel. ResponderHandler passes
 * that straight back to handleMessage on the same thread, which unpacks it and calls the matching
 * on method. sendResponseMessage drives the usual path: it reads the body while reporting
 * progress, then picks success or failure from response.isSuccessful(). Exceptions from callbacks
 * go to onUserException, which rethrows them wrapped.
 */
package com.brinevik.mobile.component.analytics.http;

import com.brinevik.http.AsyncLogUtil;
import com.brinevik.http.HttpResponseException;
import com.brinevik.http.ResponseHandlerInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class AppAnalyticsAsyncHttpResponseHandler implements ResponseHandlerInterface {
    public static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Starts as UTF-8. getCharset falls back to UTF-8 if a subclass sets it to null.
     */
    private String charset;

    /**
     * Filled and read only through the setters and getters below; nothing in this class uses these
     * values itself.
     */
    private URI requestURI = null;
    private Headers requestHeaders = null;

    /**
     * Forwards messages synchronously to this handler, so callbacks run on whichever thread calls
     * a send method.
     */
    private AppAnalyticsAsyncHttpResponseHandler.ResponderHandler responderHandler;

    public AppAnalyticsAsyncHttpResponseHandler() {
        this.charset = DEFAULT_CHARSET;
        this.responderHandler = new AppAnalyticsAsyncHttpResponseHandler.ResponderHandler(this);
    }

    /**
     * Returns null when the body or its stream is null. A declared length above Integer.MAX_VALUE
     * is rejected because the bytes go into one array. The buffer starts at the declared length,
     * or at 4096 when the length is unknown (-1) or zero.
     */
    byte[] readBody(ResponseBody body) throws IOException {
        if (body != null) {
            InputStream instream = body.byteStream();
            if (instream != null) {
                long contentLength = body.contentLength();
                if (contentLength > 2147483647L) {
                    throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
                } else {
                    try {
                        int buffersize = contentLength <= 0L ? 4096 : (int) contentLength;

                        ByteArrayOutputStream buffer = new ByteArrayOutputStream(buffersize);

                        try {
                            // Example: with a declared length of 10000, reads of 4096, 4096 and
                            // 1808 bytes report progress 4096/10000, 8192/10000 and 10000/10000.
                            // With an unknown length, the total is reported as 1.
                            byte[] tmp = new byte[4096];
                            long count = 0L;

                            int i;
                            while ((i = instream.read(tmp)) != -1) {
                                // An interrupt stops reading and returns only the bytes read so
                                // far. sendResponseMessage then checks the flag again and sends
                                // nothing.
                                if (Thread.currentThread().isInterrupted()) {
                                    break;
                                }

                                count += (long) i;
                                buffer.write(tmp, 0, i);
                                this.sendProgressMessage(count, contentLength <= 0L ? 1L : contentLength);
                            }
                        } finally {
                            if (instream != null) {
                                try {
                                    instream.close();
                                } catch (IOException e) {
                                    AsyncLogUtil.verbose("AsyncHttpRH", "Cannot close input stream", e);
                                }
                            }

                        }

                        return buffer.toByteArray();
                    } catch (OutOfMemoryError e) {
                        // Turns OutOfMemoryError into IOException so callers handle it like any
                        // other read failure.
                        System.gc();
                        throw new IOException("File too large to fit into available memory");
                    }
                }
            }
        }
        return null;
    }

    public String getCharset() {
        return charset == null ? DEFAULT_CHARSET : charset;
    }

    public Headers getRequestHeaders() {
        return this.requestHeaders;
    }

    public URI getRequestURI() {
        return this.requestURI;
    }

    /**
     * A payload array with too few elements is logged and no callback runs. A wrong element type
     * throws ClassCastException inside the try and is routed to onUserException like a callback
     * error.
     */
    protected void handleMessage(int responseMessage, Object response) {
        switch (responseMessage) {
            case 0:
                try {
                    Object[] response1 = (Object[]) ((Object[]) response);
                    if (response1 != null && response1.length >= 3) {
                        this.onSuccess((Integer) response1[0], (Headers) response1[1], (byte[]) ((byte[]) response1[2]));
                    } else {
                        AsyncLogUtil.warn("AsyncHttpRH", "SUCCESS_MESSAGE didn't got enough params");
                    }
                } catch (Throwable error2) {
                    this.onUserException(error2);
                }
                break;
            case 1:
                try {
                    Object[] error1 = (Object[]) ((Object[]) response);
                    if (error1 != null && error1.length >= 4) {
                        this.onFailure((Integer) error1[0], (Headers) error1[1], (byte[]) ((byte[]) error1[2]), (Throwable) error1[3]);
                    } else {
                        AsyncLogUtil.warn("AsyncHttpRH", "FAILURE_MESSAGE didn't got enough params");
                    }
                } catch (Throwable error) {
                    this.onUserException(error);
                }
                break;
            case 2:
                try {
                    this.onStart();
                } catch (Throwable error5) {
                    this.onUserException(error5);
                }
                break;
            case 3:
                try {
                    this.onFinish();
                } catch (Throwable error4) {
                    this.onUserException(error4);
                }
                break;
            case 4:
                try {
                    Object[] progress = (Object[]) ((Object[]) response);
                    if (progress != null && progress.length >= 2) {
                        try {
                            // Errors from onProgress are only logged, not passed to
                            // onUserException, so a faulty progress callback does not abort
                            // readBody.
                            this.onProgress((Long) progress[0], (Long) progress[1]);
                        } catch (Throwable throwable) {
                            AsyncLogUtil.debug("AsyncHttpRH", "custom onProgress contains an error", throwable);
                        }
                    } else {
                        AsyncLogUtil.warn("AsyncHttpRH", "PROGRESS_MESSAGE didn't got enough params");
                    }
                } catch (Throwable error3) {
                    this.onUserException(error3);
                }
                break;
            case 5:
                try {
                    Object[] retryMessage = (Object[]) ((Object[]) response);
                    // Retry needs exactly one element, whereas the other cases accept arrays at
                    // least as long as required.
                    if (retryMessage != null && retryMessage.length == 1) {
                        this.onRetry((Integer) retryMessage[0]);
                    } else {
                        AsyncLogUtil.warn("AsyncHttpRH", "RETRY_MESSAGE didn't get enough params");
                    }
                } catch (Throwable error) {
                    this.onUserException(error);
                }
                break;
            case 6:
                try {
                    this.onCancel();
                } catch (Throwable error7) {
                    this.onUserException(error7);
                }
        }

    }

    public void onCancel() {
        AsyncLogUtil.debug("AsyncHttpRH", "Request got cancelled");
    }

    public abstract void onFailure(int statusCode, Headers headers, byte[] responseBody, Throwable error);

    public void onFinish() {
    }

    public void onProgress(long bytesWritten, long totalSize) {
        // The percentage is -1 when totalSize is zero or negative. For 4096 of 10000 the log reads
        // "Progress 4096 from 10000 (41%)".
        AsyncLogUtil.verbose("AsyncHttpRH", String.format("Progress %d from %d (%2.0f%%)", bytesWritten, totalSize, totalSize > 0L ? (double) bytesWritten * 1.0D / (double) totalSize * 100.0D : -1.0D));
    }

    public void onRetry(int retryNo) {
        AsyncLogUtil.debug("AsyncHttpRH", String.format("Request retry no. %d", retryNo));
    }

    public void onStart() {
    }

    public abstract void onSuccess(int statusCode, Headers headers, byte[] responseBody);

    /**
     * The default rethrows wrapped in RuntimeException. Because dispatch is synchronous, the
     * exception travels back out of the send method that triggered it, for example out of
     * sendResponseMessage. Override to handle callback errors without propagating them.
     */
    public void onUserException(Throwable error) {
        AsyncLogUtil.debug("AsyncHttpRH", "User-space exception detected!", error);
        throw new RuntimeException(error);
    }

    public final void sendCancelMessage() {
        this.sendMessage(6, null);
    }

    public final void sendFailureMessage(int statusCode, Headers headers, byte[] responseBody, Throwable error) {
        this.sendMessage(1, new Object[]{statusCode, headers, responseBody, error});
    }

    public final void sendFinishMessage() {
        this.sendMessage(3, null);
    }

    protected void sendMessage(int responseMessage, Object response) {
        this.responderHandler.handleMessage(responseMessage, response);
    }

    public final void sendProgressMessage(long bytesWritten, long bytesTotal) {
        this.sendMessage(4, new Object[]{bytesWritten, bytesTotal});
    }

    /**
     * Nothing is sent if the thread is interrupted before reading, or while reading. The body is
     * read for failed responses too, so onFailure receives the error body. A status outside
     * 200–299 becomes a failure carrying an HttpResponseException with the response code and
     * message.
     */
    public void sendResponseMessage(Response response) throws IOException {
        if (!Thread.currentThread().isInterrupted()) {
            byte[] responseBody = this.readBody(response.body());
            if (!Thread.currentThread().isInterrupted()) {
                if (!response.isSuccessful()) {
                    this.sendFailureMessage(response.code(), response.headers(), responseBody, new HttpResponseException(response.code(), response.message()));
                } else {
                    this.sendSuccessMessage(response.code(), response.headers(), responseBody);
                }
            }
        }
    }

    public final void sendRetryMessage(int retryNo) {
        this.sendMessage(5, new Object[]{retryNo});
    }

    public final void sendStartMessage() {
        this.sendMessage(2, null);
    }

    public final void sendSuccessMessage(int statusCode, Headers headers, byte[] responseBody) {
        this.sendMessage(0, new Object[]{statusCode, headers, responseBody});
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setRequestHeaders(Headers requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setRequestURI(URI requestURI) {
        this.requestURI = requestURI;
    }

    /**
     * Holds a reference back to its handler and calls its handleMessage directly; no queue or
     * thread switch is involved.
     */
    private static class ResponderHandler {
        private final AppAnalyticsAsyncHttpResponseHandler handler;

        ResponderHandler(AppAnalyticsAsyncHttpResponseHandler handler) {
            this.handler = handler;
        }

        public void handleMessage(int responseMessage, Object response) {
            this.handler.handleMessage(responseMessage, response);
        }
    }
}
