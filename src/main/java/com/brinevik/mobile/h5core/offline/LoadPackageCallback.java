package com.brinevik.mobile.h5core.offline;

/**
 * Result of OfflineService.loadUrlAysn, on the main thread: the caller's tag and an
 * OfflineResultCode.
 */
public interface LoadPackageCallback {

    void callback(String tag, int code);
}
