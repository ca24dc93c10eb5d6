/*
 * Callback for async package downloads; the value onProcess returns decides whether onSuccess or
 * onFailure follows.
 */
package com.brinevik.mobile.h5core.offline;

import com.brinevik.mobile.h5core.offline.loader.PackageLoader;

public interface PackageDownloadCallbck {
    void onFailure(PackageDownloadTask task, int code);

    boolean onProcess(PackageDownloadTask task, PackageLoader loader);

    void onSuccess(PackageDownloadTask task);
}
