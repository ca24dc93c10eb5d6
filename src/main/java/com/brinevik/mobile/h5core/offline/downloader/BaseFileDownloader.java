package com.brinevik.mobile.h5core.offline.downloader;

import com.brinevik.mobile.h5core.offline.utils.OfflineLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one file (a package zip or a page resource) with an HTTP GET; the body is read whole, so the connection is closed
 * when the stream is returned. Null on any failure.
 */
public class BaseFileDownloader implements FileDownloader {

    private static final int TIMEOUT = 15 * 1000;

    @Override
    public InputStream loadFromServer(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                OfflineLog.e("OfflineLog", "[download] %s -> HTTP %d", url, connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            return new ByteArrayInputStream(out.toByteArray());
        } catch (Exception e) {
            OfflineLog.e("OfflineLog", "[download] %s failed: %s", url, e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
