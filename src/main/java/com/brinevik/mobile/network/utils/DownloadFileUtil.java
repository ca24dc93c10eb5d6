/*
 * Downloads a URL to a file on a new background thread for each call and reports on the main
 * thread through a handler bound to the main looper. The three public methods share one private
 * routine that returns the HTTP status, or -1 on an exception, and can also post progress or
 * record the declared and received sizes. The checked variant compares those sizes and deletes a
 * file that fails the check. All callbacks go through one handler, so they arrive in the order
 * they were posted.
 */
package com.brinevik.mobile.network.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.brinevik.mobile.component.logging.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：后台线程下载，回调在主线程
 */
public class DownloadFileUtil {
    /**
     * Bound to the main looper rather than to the calling thread, so instances can be built on any
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadFileUtil newInstance() {
        return new DownloadFileUtil();
    }

    /**
     * 下载到 filePath，显示/关闭加载框并回调结果
     */
    public void downloadFile3WhitoutCheck(final String url, final String filePath, final DownloadFileListener listener) {
        // Posted rather than called, so showLoadingView runs on the main thread even when the
        // caller is elsewhere, and it comes before the result posted later.
        post(new Runnable() {
            @Override
            public void run() {
                listener.showLoadingView();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // No progress listener and no size record, so any 200 counts as success without a
                // length check.
                final int code = download(url, new File(filePath), null);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.dismissLoadingView();
                        if (code == HttpURLConnection.HTTP_OK) {
                            listener.onDownloadSuccess(filePath);
                        } else {
                            // Non-200 statuses and -1 for an exception share one message; only the
                            // code tells them apart.
                            listener.onDownloadFail(code, "文件下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 下载到 filePath 并校验：收到的字节数须与服务端声明的长度一致，否则删除文件并回调失败
     */
    public void downloadFile3WhitCheck(final String url, final String filePath, final DownloadFileListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.showLoadingView();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // length[0] starts at -1, so a missing declared length fails the check; length[1]
                // counts bytes received, from 0.
                final long[] length = {-1, 0};
                final int code = download(url, new File(filePath), null, length);
                // Passes only on 200 with a declared length equal to the bytes received; e.g.
                // declared 1024 and received 1024 passes, received 1000 or declared -1 fails.
                final boolean checked = code == HttpURLConnection.HTTP_OK && length[0] >= 0 && length[0] == length[1];
                // Deletes after a 200 that failed the check, or after an exception once bytes were
                // written; non-200 statuses return before the file is opened.
                if ((code == HttpURLConnection.HTTP_OK || (code == -1 && length[1] > 0)) && !checked) {
                    new File(filePath).delete();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.dismissLoadingView();
                        if (checked) {
                            listener.onDownloadSuccess(filePath);
                        } else if (code == HttpURLConnection.HTTP_OK) {
                            // A 200 that fails the check gets its own message but keeps code 200.
                            listener.onDownloadFail(code, "文件校验失败");
                        } else {
                            listener.onDownloadFail(code, "文件下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 带进度下载。useDefaultFolder 为 true 时保存到外部存储的 reFilepath 目录下的 fileName，否则 reFilepath 即文件路径。
     * 进度先报 0，再报已收字节数与总长度
     */
    public void downloadFile3WhitProgressBar(final String url, String reFilepath, boolean useDefaultFolder,
                                             String fileName, final DownloadFileWhitProgressBarListener listener) {
        // With useDefaultFolder the path is external storage root, then reFilepath, then fileName;
        // otherwise fileName is ignored.
        final File file = useDefaultFolder
                ? new File(new File(Environment.getExternalStorageDirectory(), reFilepath), fileName)
                : new File(reFilepath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Progress comes from download itself; this variant shows no loading view.
                final int code = download(url, file, listener);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == HttpURLConnection.HTTP_OK) {
                            listener.onDownloadSuccess(code, file.getAbsolutePath());
                        } else {
                            listener.onDownloadFail(code);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 返回 HTTP 状态码，异常返回 -1
     */
    private int download(String url, File file, final DownloadFileWhitProgressBarListener listener) {
        // Null sizes skips all size bookkeeping.
        return download(url, file, listener, null);
    }

    /**
     * sizes 不为空时记下服务端声明的长度（sizes[0]，未声明为 -1）和实际收到的字节数（sizes[1]）
     */
    private int download(String url, File file, final DownloadFileWhitProgressBarListener listener, long[] sizes) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            // A non-200 status, e.g. 404, returns before any file or folder is touched.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return code;
            }
            // getContentLength gives -1 when the length is unknown or too large for an int, and
            // that -1 goes to both sizes[0] and the progress total.
            final int total = connection.getContentLength();
            if (sizes != null) {
                sizes[0] = total;
            }
            // The mkdirs result is not checked; if the folder cannot be made, opening the file
            // throws and the call returns -1.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            if (listener != null) {
                // Posted before the first read, so onProgress(0, total) always comes before any
                // byte count.
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(0, total);
                    }
                });
            }
            try {
                byte[] buffer = new byte[8192];
                int read;
                int count = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    count += read;
                    if (sizes != null) {
                        sizes[1] = count;
                    }
                    if (listener != null) {
                        // A copy of count is captured, since the runnable runs later on the main
                        // thread while count keeps changing.
                        final int done = count;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(done, total);
                            }
                        });
                    }
                }
            } finally {
                // Closing here flushes the file before 200 is returned, and runs even when a read
                // or write throws.
                out.close();
                in.close();
            }
            return code;
        } catch (Exception e) {
            // Any exception, including one from opening the file, becomes -1 after logging.
            Logs.e("DownloadFileUtil", e.getMessage(), e);
            return -1;
        } finally {
            // Runs on every path, the early non-200 return included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The one handler all callbacks go through.
     */
    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public interface DownloadFileListener {
        void showLoadingView();

        void dismissLoadingView();

        void onDownloadSuccess(String filePath);

        /**
         * errorCode is the HTTP status, 200 for a failed size check, or -1 for an exception.
         */
        void onDownloadFail(int errorCode, String errorMessage);
    }

    public interface DownloadFileWhitProgressBarListener {
        /**
         * progress is bytes received so far; total is -1 when the server declares no length.
         */
        void onProgress(int progress, int total);

        void onDownloadSuccess(int code, String savePath);

        /**
         * code is the HTTP status, or -1 for an exception.
         */
        void onDownloadFail(int code);
    }
}
