package com.brinevik.mobile.h5core.offline.downloader;

import java.io.InputStream;

/**
 * Fetches a remote file; null on failure.
 */
public interface FileDownloader {

    InputStream loadFromServer(String url);
}
