package com.brinevik.mobile.h5core.h5cache.downloader;

import com.brinevik.mobile.h5core.offline.downloader.BaseFileDownloader;

/**
 * Fetches one H5 cache resource with an HTTP GET: the same whole-body download as the offline
 * packages' files. Null on any failure.
 */
public class H5ResourceDownloader extends BaseFileDownloader {
}
