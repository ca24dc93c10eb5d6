package com.brinevik.mobile.h5core.h5cache.downloader;

import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one resource with an HTTP GET; the body is read whole, so the connection is closed
 * when the stream is returned. Null on any failure.
 */
public class H5ResourceDownloader {

    private static final int TIMEOUT = 15 * 1000;

    public InputStream loadFromServer(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                H5CacheLog.e("H5CacheLog", "[download] %s -> HTTP %d", url, connection.getResponseCode());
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
            H5CacheLog.e("H5CacheLog", "[download] %s failed: %s", url, e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
