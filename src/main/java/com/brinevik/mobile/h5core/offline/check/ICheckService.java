package com.brinevik.mobile.h5core.offline.check;

/**
 * Checks the offline package list with the server.
 */
public interface ICheckService {

    void registerCheckListener(IPackageCheckListener listener);

    void start();

    void stop();
}
