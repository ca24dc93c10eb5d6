package com.brinevik.mobile.h5core.offline.push;

/**
 * Delivers pushed package lists.
 */
public interface IPushService {

    void registerPushListener(IPackagePushListener listener);
}
