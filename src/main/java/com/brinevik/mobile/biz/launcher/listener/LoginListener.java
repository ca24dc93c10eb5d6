/*
 * Callback with one no-argument method, called when a login happens.
 */
package com.brinevik.mobile.biz.launcher.listener;

public interface LoginListener {
    void onLogin();
}
