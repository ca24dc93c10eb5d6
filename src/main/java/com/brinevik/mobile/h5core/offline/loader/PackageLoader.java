package com.brinevik.mobile.h5core.offline.loader;

/**
 * Verifies one downloaded package and extracts it where pages are served from.
 */
public interface PackageLoader {

    /** An OfflineResultCode: 1000 when the package is present and its signature and info match. */
    int verify();

    boolean loadPackage();
}
