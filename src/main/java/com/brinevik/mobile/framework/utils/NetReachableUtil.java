/*
 * Answers whether the active network is connected, and whether it is WiFi, from
 * ConnectivityManager's active network info. A null context, a missing service or a failing query
 * all count as not reachable.
 */
package com.brinevik.mobile.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连通性判断
 */
public class NetReachableUtil {

    private NetReachableUtil() {
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isReachable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否经 WiFi 连接
     */
    public static boolean isReachableViaWiFi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network counts, so a WiFi link that is connected but not active gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, which both
            // public checks read as unreachable.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
